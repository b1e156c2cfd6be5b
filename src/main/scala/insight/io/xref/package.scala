/*
 * Declares Xref, a pair of a path key and a type-requirement kind from the enumeration below.
 */
package insight.io

package object xref {
  type Xref = (PathKey, TypeRequirement.Kind)

    object TypeRequirement extends Enumeration {
      type Kind = Value
      val None, IsScope, IsBasis, IsDoc, IsClaim, IsAssert, IsModel, IsSubject, IsSpace, IsSequence, IsImage ,IsInsert = Value
    }
}
