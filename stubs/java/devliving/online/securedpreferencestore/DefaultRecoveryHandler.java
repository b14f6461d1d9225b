// Stand-in for secured-preference-store (devliving.online.securedpreferencestore): the handler passed to
// init for key-store failures. The stand-in keeps no keys, so there is nothing to recover.
package devliving.online.securedpreferencestore;

public class DefaultRecoveryHandler {
}
