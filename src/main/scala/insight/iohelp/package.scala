/*
 * Adds or strips the "$" and "@" prefixes marking subnet and author ids, and turns paths into keys
 * implicitly.
 */
package insight

import io._, authors._

package object iohelp
{
	/**
	 * An already prefixed id is returned unchanged.
	 */
	def SubnetId(subnetId: String): SubnetId = if (subnetId startsWith "$") subnetId else "$%s".format(subnetId)
	def SubnetFileId(subnetId: SubnetId): String = if (subnetId startsWith "$") subnetId drop 1 else subnetId

	def AuthorId(username: String): Username = if (username startsWith "@") username else "@%s".format(username)
	def AuthorFileId(username: Username): String = if (username startsWith "@") username drop 1 else username

	implicit def pathToPathKey(path: Path): PathKey = iohelp.Path key path
}
