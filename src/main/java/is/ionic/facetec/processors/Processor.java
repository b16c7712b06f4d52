/*
 * Abstract base that PhotoIDMatchProcessor extends; it declares no members.
 */
package is.ionic.facetec.processors;

public abstract class Processor {
}
