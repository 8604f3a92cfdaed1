// The webview plug-in's manager handed to its registrar.
package Z6;

public class u_2 {
}
