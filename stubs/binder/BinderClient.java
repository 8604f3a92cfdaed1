// Stand-in for a Play services client bound to a binder service.
package binder;

public class BinderClient {
    public final BinderServiceProxy service;

    public BinderClient(BinderServiceProxy service) {
        this.service = service;
    }
}
