// Stand-in for the Play services logging client: the service it is bound to.
package logging;

public class LoggingClient {
    public final LoggingServiceProxy service;

    public LoggingClient(LoggingServiceProxy service) {
        this.service = service;
    }
}
