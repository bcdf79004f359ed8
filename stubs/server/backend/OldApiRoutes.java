/*
 * Backend stand-in: routes of the old host 203.0.113.10:8080 (paths /tmb/...). Not part of the app.
 */
package backend;

final class OldApiRoutes {
	private OldApiRoutes() {
	}

	static void install(BackendServer server, State s) {
	}
}
