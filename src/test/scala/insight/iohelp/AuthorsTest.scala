/*
 * Tests marshalling authors from parsed YAML with defaults for the optional fields, authors listed
 * under an attributions map, and new accounts whose web token is a salted digest of the password.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.authors._

class AuthorsTest {

  @Test def marshallsAnAuthor(): Unit = {
    val fields = "username: '@ann'\nemail: a@x.example\ngit_token: g\nweb_token: w\nweb_token_salt: s\nfullname: Ann\n"
    assertEquals(Author("@ann", "a@x.example", "g", "w", "s", "Ann", 1600000000000L, "//a.png"),
      Authors.marshall(yaml(fields + "created_at_ms: 1600000000000\navatar: //a.png")))
    // Without created_at_ms and avatar the defaults fill in.
    assertEquals(Author("@ann", "a@x.example", "g", "w", "s", "Ann", DefaultCreatedAtMs, DefaultAvatar),
      Authors.marshall(yaml(fields)))
  }

  @Test def marshallsAttributions(): Unit = {
    // Map keys with or without "@" both become "@"-prefixed usernames, and fields not given are
    // empty strings.
    assertEquals(Set(Author("@ann", "", "", "", "", "Ann"), Author("@bob", "", "", "", "", "Bob", avatar = "//b.png")),
      Attributed.marshall(yaml("authors:\n  ann:\n    fullname: Ann\n  '@bob':\n    fullname: Bob\n    avatar: //b.png")))
  }

  @Test def makesAccountsWithSaltedTokens(): Unit = {
    val ann = Authors.mk("ann", "a@x.example", "secret", "Ann")
    // mk prefixes "@" to the username and uses the default avatar.
    assertEquals(("@ann", DefaultAvatar), (ann.username, ann.avatar))
    assertTrue(ann.gitToken.startsWith("$apr1$"))
    // The salt is 32 lowercase hex characters, and each call makes a new one.
    assertTrue(ann.webTokenSalt.matches("[0-9a-f]{32}"))
    assertNotEquals(ann.webTokenSalt, Authors.mkAppTokenSalt())
    // The stored web token is the digest of the password with the stored salt, so checking a
    // password repeats that digest. The check is case-sensitive.
    assertEquals(Authors.webTokenDigest("secret", ann.webTokenSalt), ann.webToken)
    assertTrue(Authors.isValidWebTokenPassword(ann, "secret"))
    assertFalse(Authors.isValidWebTokenPassword(ann, "Secret"))
  }
}
