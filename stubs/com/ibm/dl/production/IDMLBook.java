/*
 * Stand-in for the discovery library toolkit's IDMLBook (the toolkit is not served by any
 * registry): writes an IDML book, the XML of the CDM model, as the program opens and closes its
 * parts. A call out of order throws IDMLInvalidOperationException.
 */
package com.ibm.dl.production;

import com.ibm.dl.production.utils.OutputStreamBookWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.Deque;

public class IDMLBook {
	static final String IDML_NAMESPACE = "http://www.ibm.com/xmlns/swg/idml";

	private final IDMLManagementSoftwareSystem source;
	private final String cdmNamespace;
	private final String schemaVersion;
	private boolean indent = false;
	private boolean usesRefreshOperation = false;
	private OutputStreamBookWriter writer = null;
	private boolean operationSetOpen = false;
	/** The open operations, innermost first; a refresh operation waits for the line of its create. */
	private final Deque<String> operations = new ArrayDeque<String>();
	private String pendingRefresh = null;

	private IDMLBook(IDMLManagementSoftwareSystem source, String cdmNamespace, String schemaVersion) {
		this.source = source;
		this.cdmNamespace = cdmNamespace;
		this.schemaVersion = schemaVersion;
	}

	/**
	 * The book's own time and the last flag are not written: books of an unchanged system may differ
	 * only in the lines of their create operations.
	 */
	public static IDMLBook create(IDMLManagementSoftwareSystem source, Timestamp created, String cdmNamespace,
			String schemaVersion, boolean flag) {
		return new IDMLBook(source, cdmNamespace, schemaVersion);
	}

	public void setIndent(boolean indent) {
		this.indent = indent;
	}

	public void setUsesRefreshOperation(boolean usesRefreshOperation) {
		this.usesRefreshOperation = usesRefreshOperation;
	}

	public void openBook(OutputStreamBookWriter bookWriter) throws IDMLInvalidOperationException, IOException {
		check(writer == null, "openBook: the book is open");
		writer = bookWriter;
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		line(0, "<idml:idml xmlns:idml=\"" + IDML_NAMESPACE + "\" xmlns:cdm=\"" + escape(cdmNamespace)
				+ "\" cdm:schemaVersion=\"" + escape(schemaVersion) + "\">");
		line(1, "<idml:source>");
		writeElement(source, 2);
		line(1, "</idml:source>");
	}

	public void openOperationSet(String opid) throws IDMLInvalidOperationException, IOException {
		check(writer != null && !operationSetOpen, "openOperationSet: no book open, or a set is open");
		operationSetOpen = true;
		line(1, "<idml:operationSet opid=\"" + escape(opid) + "\">");
	}

	public void openRefreshOperation(Timestamp time) throws IDMLInvalidOperationException {
		check(operationSetOpen && operations.isEmpty() && usesRefreshOperation, "openRefreshOperation: not allowed here");
		operations.push("refresh");
		pendingRefresh = "<idml:refresh timestamp=\"" + time + "\">";
	}

	public void openCreateOperation(Timestamp time) throws IDMLInvalidOperationException, IOException {
		check(operationSetOpen && !operations.contains("create"), "openCreateOperation: no operation set open, or a create is open");
		line(2, (pendingRefresh == null ? "" : pendingRefresh) + "<idml:create timestamp=\"" + time + "\">");
		pendingRefresh = null;
		operations.push("create");
	}

	public void closeOperation() throws IDMLInvalidOperationException, IOException {
		check(!operations.isEmpty(), "closeOperation: no operation open");
		if (pendingRefresh != null) {
			line(2, pendingRefresh);
			pendingRefresh = null;
		}
		line(2, "</idml:" + operations.pop() + ">");
	}

	public void closeOperationSet() throws IDMLInvalidOperationException, IOException {
		check(operationSetOpen && operations.isEmpty(), "closeOperationSet: no set open, or an operation is open");
		operationSetOpen = false;
		line(1, "</idml:operationSet>");
	}

	public void closeBook() throws IDMLInvalidOperationException, IOException {
		check(writer != null && !operationSetOpen, "closeBook: no book open, or a set is open");
		line(0, "</idml:idml>");
		writer.write("\n");
		writer.flush();
		writer = null;
	}

	public void addManagedElement(IDMLElement element) throws IDMLInvalidOperationException, IOException {
		check(!operations.isEmpty(), "addManagedElement: no operation open");
		writeElement(element, 3);
	}

	/** A relationship with a null end is left out. */
	public void addRelationship(String[] relationship) throws IDMLInvalidOperationException, IOException {
		check(!operations.isEmpty(), "addRelationship: no operation open");
		if (relationship[1] != null && relationship[2] != null) {
			line(3, "<cdm:" + relationship[0] + " source=\"" + escape(relationship[1]) + "\" target=\""
					+ escape(relationship[2]) + "\"/>");
		}
	}

	private void writeElement(IDMLElement element, int depth) throws IOException {
		String tag = "cdm:" + element.cdmClass;
		line(depth, "<" + tag + (element.id == null ? "" : " id=\"" + escape(element.id) + "\"")
				+ (element.sourceToken == null ? "" : " sourceToken=\"" + escape(element.sourceToken) + "\"") + ">");
		for (Object[] attribute : element.attributes) {
			if (attribute[1] == null) {
				continue;
			}
			if ("!--".equals(attribute[0])) {
				line(depth + 1, "<!--" + attribute[1] + "-->");
			} else {
				line(depth + 1, "<" + attribute[0] + ">" + escape(attribute[1].toString()) + "</" + attribute[0] + ">");
			}
		}
		line(depth, "</" + tag + ">");
	}

	private void line(int depth, String text) throws IOException {
		writer.write(indent ? "\n" + "  ".repeat(depth) + text : text);
	}

	private static void check(boolean inOrder, String message) throws IDMLInvalidOperationException {
		if (!inOrder) {
			throw new IDMLInvalidOperationException(message);
		}
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
