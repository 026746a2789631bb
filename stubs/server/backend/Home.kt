// Plain stand-in of the backend's home feed, categories, search, nearby shops, messages, short videos and welfare (issue 8).
package backend

class Home(backend: StandInBackend) {
    init {
    }
}
