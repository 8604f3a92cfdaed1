// Stand-in for an obfuscated function object (index 1) that the source mediator holds; nothing here calls it.
package functions

class MappingFunction(index: Int)
