// Stand-in for the future an asynchronous transform gives back.
package async;

public interface AsyncResult {
}
