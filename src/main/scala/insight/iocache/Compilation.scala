/*
 * Immutable records: a Compilation pairs a Version with one cache of each kind, plus CompileStats
 * holding counts and a CompileTimes entry for each cache.
 */
package insight.iocache

/**
 * Sealed, so matches over Live and Staged are checked for exhaustiveness.
 */
sealed trait Version { val ref: String }
object Version {
  case class Live(ref: String) extends Version
  case class Staged(ref: String) extends Version
}

case class Compilation(
  version: Version,
  authors: AuthorCache,
  manifests: ManifestCache,
  ast: AstCache,
  caseInsensitiveAst: CaseInsensitiveAstCache,
  links: LinkCache,
  xrefs: XrefCache,
  resolve: LinkedAstCache,
  annotations: AnnotationCache,
  routes: RouteCache,
  index: IndexCache,
  derivedEdges: DerivedEdgeCache,
  props: PropCache,
  stats: CompileStats)

case class CompileStats(
  times: CompileTimes,
  authorsCompiled: Int,
  subnetsCompiled: Int,
  vnetsCompiled: Int)

/**
 * The time for the resolve cache is stored under linkedAst, after its LinkedAstCache type.
 */
case class CompileTimes(
  authors: Long,
  manifest: Long,
  ast: Long,
  caseInsensitiveAst: Long,
  link: Long,
  xref: Long,
  linkedAst: Long,
  annotation: Long,
  route: Long,
  index: Long,
  derivedEdge: Long,
  prop: Long)
