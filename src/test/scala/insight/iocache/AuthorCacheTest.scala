/*
 * Tests AuthorCache lookups by exact username, by a composite auth token and by username or email.
 * Both authors share the same stored token, so the username part of a token is what picks the
 * author.
 */
package insight.iocache

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.authors.Author

class AuthorCacheTest {

  val ann = Author("@ann", "ann@x.example", "", "tok", "", "Ann")
  val cache = AuthorCache(Set(ann, Author("@bob", "bob@x.example", "", "tok", "", "Bob")))

  @Test def requiresByUsername(): Unit = {
    assertEquals(ann, cache.require("@ann"))
    // The username must include its "@" for require, unlike getByUsernameOrEmail.
    assertEquals("Required user not found: ann", fails(classOf[IoCacheError])(cache.require("ann")).getMessage)
  }

  @Test def findsByAuthToken(): Unit = {
    // A token is the username, the stored token and one more segment, joined by hyphens. A wrong
    // token, a missing segment or an extra segment each give None.
    assertEquals(Some(ann), cache.getByAuthToken("@ann-tok-1"))
    assertEquals(None, cache.getByAuthToken("@ann-bad-1"))
    assertEquals(None, cache.getByAuthToken("@ann-tok"))
    assertEquals(None, cache.getByAuthToken("@ann-tok-1-2"))
  }

  @Test def findsByUsernameOrEmail(): Unit = {
    assertEquals(Seq(Some(ann), Some(ann), Some(ann), None),
      Seq("ann@x.example", "ann", "@ann", "carl").map(cache.getByUsernameOrEmail))
  }
}
