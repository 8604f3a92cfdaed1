// Stand-in for the listener told when a lifecycle delegate has been created.
package delegation;

public interface DelegateListener {
}
