// Plain stand-in of the backend's the personal tab, profile, assets, recharge, withdrawal, team, sharing and agents (issue 11).
package backend

class Personal(backend: StandInBackend) {
    init {
    }
}
