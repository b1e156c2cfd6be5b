/*
 * Declares two route name strings: a home route and a debug route.
 */
package insight.io

package object route {
  val HomeRoute = "~"
  val DebugRoute = "~DEBUG"
}
