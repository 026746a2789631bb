// Replacement of the maker's base library (android.majiaqi.lib, not published): a failed request, told in words.
package android.majiaqi.lib.network.client;

public class NetError extends Exception {
    public NetError(String message) {
        super(message);
    }
}
