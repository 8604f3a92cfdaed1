// Stand-in for Play Core's provider of the update manager: it builds one manager and hands it out.
package g4;

public class c_2 {
    private final C3.j_2 holder;
    private app.camerax.f_2 manager;

    public c_2(C3.j_2 holder) {
        this.holder = holder;
    }

    public synchronized Object zza() {
        if (manager == null) manager = new app.camerax.f_2(holder.a);
        return manager;
    }
}
