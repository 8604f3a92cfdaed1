// Stand-in for a mapping of a view's saved state.
package viewstate;

public interface ViewStateMapper {
    ViewState map(ViewState state);
}
