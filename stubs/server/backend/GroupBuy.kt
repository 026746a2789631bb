// Plain stand-in of the backend's group buying: deals, groups, community and lottery products, group orders and reviews (issue 13).
package backend

class GroupBuy(backend: StandInBackend) {
    init {
    }
}
