// Plain stand-in of the backend's shops, products, cart, addresses, favourites, coupons, orders and their payment (issue 9).
package backend

class Shop(backend: StandInBackend) {
    init {
    }
}
