// Stand-in for a view's saved state.
package viewstate;

public class ViewState {
}
