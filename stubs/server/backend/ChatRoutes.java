/*
 * Backend stand-in: placeholder for the chat routes (the chat helper's version replaces this file).
 */
package backend;

public final class ChatRoutes {
	public static void install(BackendServer server, State state) {
	}
}
