// Stand-in for an asynchronous transform of a future's value.
package futures;

import async.AsyncResult;

public interface AsyncTransform {
    AsyncResult apply(Object t);
}
