// Plain stand-in of the backend's the merchant side: applications, centre, scan payments, QR codes, withdrawals, shop orders and videos (issue 12).
package backend

class Merchant(backend: StandInBackend) {
    init {
    }
}
