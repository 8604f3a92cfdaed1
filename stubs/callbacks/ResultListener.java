// Stand-in for a listener of an operation's result; the adapter is handed out under this type.
package callbacks;

public interface ResultListener {
}
