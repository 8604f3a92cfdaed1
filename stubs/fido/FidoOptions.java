// Stand-in for the options of a Fido request.
package fido;

public class FidoOptions {
}
