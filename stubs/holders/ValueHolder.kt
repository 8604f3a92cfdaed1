// Stand-in for a holder that carries one value.
package holders

class ValueHolder(val value: Any?)
