// Plain stand-in of the backend's the buyer's order actions and after-sale requests (issue 10).
package backend

class AfterSale(backend: StandInBackend) {
    init {
    }
}
