package io.privonor.wave

import org.w3c.dom.Element
import org.w3c.dom.Node

/** Reads a VAST DOM: child element paths ("Creatives/Creative/Linear"), attributes and trimmed texts. */
internal object VastXml {

    /**
     * Each path step keeps only direct element children with exactly that name. An empty segment
     * matches nothing.
     */
    fun findAll(node: Node, path: String): List<Node> =
        path.split('/').fold(listOf(node)) { nodes, name ->
            nodes.flatMap { parent ->
                val children = parent.childNodes
                (0 until children.length).map { children.item(it) }
                    .filter { it.nodeType == Node.ELEMENT_NODE && it.nodeName == name }
            }
        }

    fun find(node: Node, path: String): Node? = findAll(node, path).firstOrNull()

    fun attr(node: Node, name: String): String? =
        (node as? Element)?.takeIf { it.hasAttribute(name) }?.getAttribute(name)

    /**
     * A missing, blank or non-numeric attribute all give the default.
     */
    fun intAttr(node: Node, name: String, default: Int): Int = attr(node, name)?.trim()?.toIntOrNull() ?: default

    /**
     * Whitespace-only text counts as absent.
     */
    fun text(node: Node): String? = node.textContent?.trim()?.takeIf { it.isNotEmpty() }

    fun childText(node: Node, path: String): String? = find(node, path)?.let { text(it) }

    fun texts(node: Node, path: String): List<String> = findAll(node, path).mapNotNull { text(it) }
}
