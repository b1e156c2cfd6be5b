/*
 * Defines the author record, with default creation time and avatar, and two predefined authors
 * whose token and salt fields are empty strings.
 */
package insight.io

package object authors {

  /**
   * Epoch-millisecond fallback for createdAtMs, so both predefined authors share this timestamp.
   */
  val DefaultCreatedAtMs: Long = 1531250953905L

  type Username = String

  // Declared before the authors below so their default avatar is already set
  val DefaultAvatar = "//static.acme.example/icons/profile.jpg"

  val SystemAuthor: Author = Author("@system", "system@acme.example", "", "", "", "Cloud")

  case class Author(
    username: Username,
    email: String,
    gitToken: String,
    webToken: String,
    webTokenSalt: String,
    fullname: String,
    createdAtMs: Long = DefaultCreatedAtMs,
    avatar: String = DefaultAvatar)

  val ExampleAuthor = Author("@example", "example@acme.example", "", "", "", "Example Author")
}
