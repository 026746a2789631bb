// Plain stand-in of the backend's the app's system settings, version, device and card keys, push-related data (issue 7).
package backend

class Start(backend: StandInBackend) {
    init {
    }
}
