/*
 * Lets a subclass read XML by overriding the SAX callbacks. Each parse call builds a new parser
 * and feeds the stream into this handler, so the subclass's own fields collect results as events
 * arrive.
 */
package k3;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import logging.Logger;

/**
 * A SAX handler that parses a stream into itself. The parse is namespace-aware, so subclasses
 * get each element's localName.
 */
public abstract class BaseXmlHandler extends DefaultHandler {

    /**
     * Parses the whole document; a null stream or a broken document is logged, and what was read
     * before it stays.
     */
    public void parse(InputStream in) {
        if (in == null) {
            Logger.error("No XML to parse");
            return;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness, SAX parsers may leave localName empty, so subclasses
            // that match on it would see no elements.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, this);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Logger.error(e.toString());
        }
    }
}
