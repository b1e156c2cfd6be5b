/*
 * Defines the cache error exception.
 */
package insight

package object iocache {
  case class IoCacheError(message: String) extends RuntimeException(message)

  object IoCacheError {
    /**
     * Typed Nothing, so a call fits in any expression.
     */
    def internal(message: String): Nothing = throw IoCacheError(message)
  }
}
