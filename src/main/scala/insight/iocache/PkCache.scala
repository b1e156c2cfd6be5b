/*
 * Provides lookup over maps keyed by path keys, either as one map or split into partitions.
 * Partitions are keyed by a subnet id taken from each key's first path component, or by a vnet id
 * the caller passes in. Plain get methods return an Option; require and requireAs end in
 * IoCacheError.internal when a partition or key is absent, and requireAs also checks the value's
 * runtime class with a ClassTag. Partitioned gets wrap a hit in PkCache.Value, which records the
 * partition it came from, and the print methods write entries to standard output with optional
 * filters.
 */
package insight.iocache

import insight.io._
import insight.iohelp.Path

import scala.reflect.ClassTag

object PkCache {
  case class Value[T](value: T, partitionId: String)

  // partition key is the first element (component) of the absolute Path or PathKey
  def subnetPartitionId(pk: PathKey): SubnetId = Path(pk).headOption match {
    case Some(s) if s.startsWith("$") => s
    case _                                    =>
      IoCacheError.internal(f"Invalid absolute path key: $pk")
  }
  /**
   * Applies the same rule to a Path that is already split, so no parsing of the key is needed.
   */
  def subnetPartitionId(path: Path): PathKey = path.headOption match {
    case Some(s) if s.startsWith("$") => s
    case _                                    =>
      IoCacheError.internal(f"Invalid absolute path: $path")
  }
}

trait PkCache[T] {

  def db: Map[PathKey, T]

  def get(pk: PathKey): Option[T] = this.db.get(pk)

  def get(path: Path): Option[T] = this.get(Path.key(path))

  def require(pk: PathKey): T = this.db.getOrElse(pk, IoCacheError.internal(f"Required value $pk not found"))

  def require(path: Path): T = this.require(Path.key(path))

  /**
   * Turns the path into its key and delegates to the String overload.
   */
  def requireAs[T2](path: Path)(implicit ct: ClassTag[T2]): T2 = this.requireAs(Path.key(path))

  def requireAs[T2](pk: String)(implicit ct: ClassTag[T2]): T2 = this.db.get(pk) match {
    // The ct(v) pattern uses ClassTag.unapply, which matches only when the value is an instance of
    // T2's runtime class. Generic type arguments are erased and not checked.
    case Some(ct(v)) => v
    case Some(v)     =>
      val cn = v.getClass.getName
      IoCacheError.internal(f"Invalid value found for require[$ct]($pk): Found $cn: $v;")
    case _           => IoCacheError.internal(f"Required value $pk not found")
  }
}

trait SubnetPartitionedPkCache[T,PK<:PkCache[T]] {
  def partitions: Map[SubnetId,PK]

  /**
   * Takes the partition from the key itself, so callers need not know which subnet holds it.
   */
  def get(pk: PathKey): Option[PkCache.Value[T]] = get(PkCache.subnetPartitionId(pk),pk)
  def get(partId: SubnetId, pk: PathKey): Option[PkCache.Value[T]] =
    partitions.get(partId) flatMap (cache => cache.db.get(pk).map(PkCache.Value[T](_,partId)))

  /**
   * Goes through requireAs with T's own ClassTag, so the stored value is still class-checked.
   */
  def require(pk: PathKey)(implicit ct: ClassTag[T]): T = requireAs(pk)
  def require(partId: SubnetId, pk: PathKey)(implicit ct: ClassTag[T]): T = requireAs(partId, pk)
  def requireAs[T2](pk: PathKey)(implicit ct: ClassTag[T2]): T2 = this.requireAs(PkCache.subnetPartitionId(pk), pk)
  def requireAs[T2](partId: SubnetId, pk: PathKey)(implicit ct: ClassTag[T2]): T2 =
    // A missing partition and a missing key both reach the final "not found" case, with the same
    // message.
    get(partId,pk) match {
      case Some(PkCache.Value(ct(v),_)) => v
      case Some(PkCache.Value(v,_)) => IoCacheError.internal(f"Invalid node found for require[$ct]($pk): Found ${v.getClass.getName}: $v;")
      case _       => IoCacheError.internal(f"Required node $pk not found")
    }
  def requirePartition(partId: SubnetId): PK =
    partitions.get(partId) match {
      case Some(v) => v
      case None    => IoCacheError.internal(f"Required partition $partId not found")
    }

  // Prints the cached entries, optionally only those of one subnet partition
  def print(message: String, subnet: String = "") = {
    println("**********************************************************")
    println(message)
    println("**********************************************************")
    partitions foreach {
      case (partId,part) if subnet.isEmpty || subnet == partId =>
        println(f"SUBNET $partId:")
        part.db foreach { case (pk, v) =>
          println(f"\t$pk\t\t-> $v")
        }
      case _ =>
    }
    println("**********************************************************")
  }
}

trait VnetPartitionedPkCache[T,PK<:PkCache[T]] {
  def partitions: Map[VnetId,PK]

  def get(vnetId: VnetId, pk: PathKey): Option[PkCache.Value[T]] =
    partitions.get(vnetId) flatMap (cache => cache.db.get(pk).map(PkCache.Value[T](_,vnetId)))

  def require(vnetId: VnetId, pk: PathKey)(implicit ct: ClassTag[T]): T = requireAs(vnetId, pk)
  def requireAs[T2](vnetId: VnetId, pk: PathKey)(implicit ct: ClassTag[T2]): T2 =
    // Checks the partition first, so a missing vnet gets its own error, separate from a key
    // missing inside a present vnet.
    if(partitions.contains(vnetId)) {
      get(vnetId,pk) match {
        case Some(PkCache.Value(ct(v),_)) => v
        case Some(PkCache.Value(v,_)) => IoCacheError.internal(f"Invalid node found for require[$ct]($pk): Found ${v.getClass.getName}: $v;")
        case _ => IoCacheError.internal(f"Required node $pk not found in partition $vnetId")
      }
    } else {
      IoCacheError.internal(f"Vnet $vnetId not present in cache, pk=$pk")
    }

  // Prints the cached entries, optionally only those of one vnet and/or subnet
  def print(message: String, vnet: String = "", subnet: String = "") = {
    println("**********************************************************")
    println(message)
    println("**********************************************************")
    partitions foreach {
      case (partId,part) if vnet.isEmpty || vnet == partId =>
        println(f"VNET $partId:")
        part.db foreach {
          // Because the guard short-circuits, subnetPartitionId runs only when a subnet filter is
          // given. Only then can a key without a "$" component make printing fail.
          case (pk, v) if subnet.isEmpty || subnet == PkCache.subnetPartitionId(pk) =>
            println(f"\t$pk\t\t-> $v")
          case _ =>
        }
      case _ =>
    }
    println("**********************************************************")
  }
}
