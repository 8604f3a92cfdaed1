// Stand-in for the options a Play services API client is built with.
package apiclient;

public interface ApiClientOptions {
}
