// Stand-in for a consumer of one value.
package common;

public interface ValueConsumer {
    void accept(Object o);
}
