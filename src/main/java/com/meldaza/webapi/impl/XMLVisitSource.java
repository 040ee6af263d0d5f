/*
 * Parses an XML string into a DOM tree and exposes the direct children of one element by node
 * name. setRootNode indexes those children. getValue returns a child's text content, and
 * getNestVisitSources wraps each child of a named element as a new source. Parse errors surface as
 * IllegalArgumentException.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.VisitSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLVisitSource implements VisitSource {

	private Node rootNode;
	/**
	 * Keyed by node name: when names repeat, the later child replaces the earlier one, and text
	 * nodes between elements are stored under #text.
	 */
	private Map<String, Node> children = new HashMap<String, Node>();

	public XMLVisitSource(final String xmlString) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// block external entities and external DTD loading
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			this.setRootNode(doc.getDocumentElement());
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Package-private, so nested sources can wrap a node that is already parsed without parsing it
	 * again.
	 */
	XMLVisitSource(final Node rootNode) {
		this.setRootNode(rootNode);
	}

	// parsers that do not know a feature are left as they are
	private static void disableFeature(final DocumentBuilderFactory factory, final String feature) {
		try {
			// Parsers that do not support a feature throw here; the error is ignored and parsing
			// continues with that feature's default.
			factory.setFeature(feature, false);
		} catch (Exception e) {
		}
	}
	
	private void setRootNode(final Node rootNode) {
		this.rootNode = rootNode;
		NodeList list = this.rootNode.getChildNodes();
		for (int i=0; i<list.getLength(); i++)  {
		    Node child = list.item(i);
		    this.children.put(child.getNodeName(), child);
		}
	}

	@Override
	public String getValue(final String key) {
		Node temp = children.get(key);
		// getTextContent joins all text beneath the element, so a child with its own sub-elements
		// returns their texts run together.
		return temp == null ? "" : temp.getTextContent();
	}

	@Override
	public List<VisitSource> getNestVisitSources(final String key) {
		List<VisitSource> contexts = new ArrayList<VisitSource>();
		if (!children.containsKey(key)) {
			return contexts;
		}
		NodeList list = this.children.get(key).getChildNodes();
		for (int i=0; i<list.getLength(); i++) {
			// Every child node becomes a source, including whitespace text nodes between elements;
			// lookups on such entries return empty strings.
			contexts.add(new XMLVisitSource(list.item(i)));
		}
		return contexts;
	}

}
