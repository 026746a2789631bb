// Plain stand-in of the backend's live rooms, gifts, gold and replays (issue 15).
package backend

class Live(backend: StandInBackend) {
    init {
    }
}
