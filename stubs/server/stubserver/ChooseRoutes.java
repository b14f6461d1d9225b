// Stand-in for the broadcast system's server: the routes of one area of the app, with that area's own seed data.
package stubserver;

class ChooseRoutes {

    static void register(StubServer s) {
    }
}
