/*
 * Indexes a set of authors by username and by email. It finds authors by a required username, a
 * hyphen-separated auth token, or a login string that may be either.
 */
package insight.iocache

import insight.io.authors.{Author, Username}

//-----------------------------------------------------------------------------------------------------------------------------
// AUTHOR SETS
//-----------------------------------------------------------------------------------------------------------------------------
case class AuthorCache(authors: Set[Author]) {
  /**
   * When two authors share a username, toMap keeps only one of them.
   */
  val byUsername: Map[Username, Author] = authors.map(a => (a.username, a)).toMap
  val byEmail: Map[String, Author] = authors.map(a => (a.email, a)).toMap

  def require(username: String): Author =
    byUsername.getOrElse(username, IoCacheError.internal(f"Required user not found: $username"))

  def getByAuthToken(token: String): Option[Author] =
    // The token must split into exactly three parts, so "ann-xyz-1" gives username "ann" and web
    // token "xyz" and ignores "1"; a username with a hyphen gives more parts and so None.
    token.split('-') match {
      case Array(username, webToken, _) => byUsername.get(username).filter(u => u.webToken == webToken)
      case _ => None
    }

  def getByUsernameOrEmail(usernameOrEmail: String): Option[Author] =
    byEmail
      .get(usernameOrEmail)
      .orElse(byUsername.get("@" + usernameOrEmail))
      .orElse(byUsername.get(usernameOrEmail))
}
