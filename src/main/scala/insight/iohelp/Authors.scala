/*
 * Reads parsed YAML maps into Author records and builds new authors from a plain password.
 * Authors.mk derives two credentials from that password: an apr1 crypt string for the git token,
 * and a salted MD5 web token whose salt comes from mkAppTokenSalt. isValidWebTokenPassword
 * recomputes webTokenDigest with the stored salt to check a password. Attributed reads an
 * "authors" map whose entries carry only a name and an avatar.
 */
package insight.iohelp

import java.util.LinkedHashMap

import collection.JavaConverters._
import java.security.SecureRandom

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.{DigestUtils, Md5Crypt}

import insight.io.authors._

object Authors {
  def marshall(yaml: AnyRef): Author = {
    val raw          = yaml.asInstanceOf[LinkedHashMap[String, AnyRef]]
    val username     = raw.get("username").asInstanceOf[String]
    val email        = raw.get("email").asInstanceOf[String]
    val gitToken     = raw.get("git_token").asInstanceOf[String]
    val webToken     = raw.get("web_token").asInstanceOf[String]
    val webTokenSalt = raw.get("web_token_salt").asInstanceOf[String]
    val fullname        = raw.get("fullname").asInstanceOf[String]
    // Only created_at_ms and avatar fall back to defaults when absent; any other missing key comes
    // through as a null string.
    val createdAtMs = Option(raw.get("created_at_ms")).map(_.asInstanceOf[Long]).getOrElse(DefaultCreatedAtMs)
    val avatar      = Option(raw.get("avatar")).map(_.asInstanceOf[String]).getOrElse(DefaultAvatar)

    Author(username, email, gitToken, webToken, webTokenSalt, fullname, createdAtMs, avatar)
  }

  def mk(
      username: Username, email: String, password: String, fullname: String,
      avatar: String = DefaultAvatar) = {
    val pwBytes      = password.getBytes

    // creates a salted digest with a generated salt
    val gitToken     = Md5Crypt.apr1Crypt(pwBytes)

    val appTokenSalt = mkAppTokenSalt()
    val appToken     = webTokenDigest(password, appTokenSalt)

    val createdAtMs = System.currentTimeMillis()

    Author(AuthorId(username), email, gitToken, appToken, appTokenSalt, fullname, createdAtMs, avatar)
  }

  def isValidWebTokenPassword(author: Author, password: String): Boolean = {
    val attempt = webTokenDigest(password, author.webTokenSalt)
    // Compares the two hex digests as plain strings, so the same password and salt reproduce the
    // stored value.
    attempt == author.webToken
  }

  private val saltRandom = new SecureRandom()

  def mkAppTokenSalt() = {
    // random salt from a cryptographic source
    val bytes = new Array[Byte](16)
    saltRandom.nextBytes(bytes)
    Hex.encodeHexString(bytes)
  }

  def webTokenDigest(password: String, salt: String) = {
    // For password pw and salt ab the digest input is "pw-ab"; the result is 32 lowercase hex
    // characters.
    DigestUtils.md5Hex("%s-%s".format(password, salt))
  }
}

object Attributed {
  def marshall(yaml: AnyRef): Set[Author] = {
    val raw = yaml.asInstanceOf[LinkedHashMap[String, AnyRef]]

    val authors = raw.get("authors").asInstanceOf[LinkedHashMap[String, LinkedHashMap[String, String]]]

    authors.asScala.map {
      case (username, v) =>
        // map("fullname") throws if an entry has no full name, while a missing avatar falls back
        // to DefaultAvatar; email and token fields stay empty.
        val map = v.asScala
        Author(
          AuthorId(username), "", "", "", "",
          map("fullname"),
          avatar = map.getOrElse("avatar", DefaultAvatar))
    }.toSet
  }
}
