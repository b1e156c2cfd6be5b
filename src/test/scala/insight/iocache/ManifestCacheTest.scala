/*
 * Tests ManifestCache lookups of subnets and vnets by id, by host and by identity subnet, the
 * reserved vnets, and the messages of the require variants.
 */
package insight.iocache

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.manifest._
import insight.iohelp.Manifests

class ManifestCacheTest {

  val vnet = VnetManifest("v", "V", Set("v.example"), Set("$"))
  /**
   * An identity vnet is found through identitiyVnet by the subnet it owns, "$net".
   */
  val identity = VnetManifest("cloudsite.example/net", "Net", Set.empty, Set("$net"), isIdentity = true)
  val system = Manifests.systemSubnet(vnet)
  val cache = ManifestCache(Set(system), Set(vnet, identity, VnetManifest.EmptyOpen, VnetManifest.EmptyApp))

  @Test def looksUpManifests(): Unit = {
    assertEquals(Some(system), cache.subnet("$"))
    assertEquals(system, cache.requireSubnet("$"))
    assertEquals(Some(vnet), cache.vnet("v"))
    assertEquals(Some(vnet), cache.vnetByHost("v.example"))
    // Host lookup also reaches the reserved EmptyOpen manifest added to the cache.
    assertEquals(Some(VnetManifest.EmptyOpen), cache.vnetByHost("open.testsite.example"))
    assertEquals(Some(identity), cache.identitiyVnet("$net"))
    assertEquals(None, cache.vnet("w"))
    // reserved.me and reserved.org are the EmptyOpen and EmptyApp manifests.
    assertEquals((VnetManifest.EmptyOpen, VnetManifest.EmptyApp), (cache.reserved.me, cache.reserved.org))
  }

  @Test def requireErrors(): Unit = {
    assertEquals("Required subnet $x not found", fails(classOf[IoCacheError])(cache.requireSubnet("$x")).getMessage)
    assertEquals("Required vnet w not found", fails(classOf[IoCacheError])(cache.requireVnet("w")).getMessage)
    assertEquals("Required vnet cloudsite.example not found",
      fails(classOf[IoCacheError])(cache.reserved.global).getMessage)
  }
}
