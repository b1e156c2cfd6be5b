package insight.io

import link._

package object edge {

  /**
   * Enumeration assigns ids in declaration order, so reordering these members changes their ids.
   */
  object DerivedEdge extends Enumeration {
    type Kind = Value

    /**
      * Imports an object implementation reference if its undefined. Eg.
      * If you have a `Class` object but not its `Type` you follow this edge
      * to import its type and complete the object.
      */
    val MemberToModel = Value

    /**
      * Imports an `SObject` if you dereference a `ClaimRef` that is pointing
      * to a fragment inside this `Object`.
      */
    val ClaimToAssert = Value

    /**
      * Imports the `SObject` of a `LineItem` via relative reference.
      */
    val LineItemToObject = Value
  }

  /**
   * Two edges are equal only when both the target link and the kind match.
   */
  case class DerivedEdge(to: TreeLink, kind: DerivedEdge.Kind)

}
