// Stand-in for Tink's Parameters: the base of every key's parameters.
package crypto

abstract class KeyParameters
