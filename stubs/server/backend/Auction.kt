// Plain stand-in of the backend's auctions, resale, the LH catalogue and the points mall (issue 14).
package backend

class Auction(backend: StandInBackend) {
    init {
    }
}
