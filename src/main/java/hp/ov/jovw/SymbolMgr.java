package hp.ov.jovw;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

/**
 Reads symbol definitions from the server using the {@link SymbolMgr#loadData loadData}
 method and keeps them for icon drawing in the browser.  Outer shapes are
 looked up by class name, inner shapes by class name plus type name.
 
 The definitions use lines such as:
 
 <pre>
 SymbolClass name {
    SymbolType type basename size size ...
    Segment x y x y ...
    Arc x y width height start span
    Custom className
    Scale n
 }
 </pre>
 */

class SymbolMgr
{
	 
    static final int isArc        = 1;
	static final int isSegment    = 2;
	static final int isCustom     = 3;
	
	/**
	 * One table holds three kinds of value: OuterShape or a custom class name String under the
	 * class name, and InnerShape under class name plus type name.
	 */
	Hashtable symbols;
	Applet    applet;
    
//		Create an empty symbol registry, a place to lookup outer or
// 	inner symbol shapes by class-name or class-name/type-name
// 	combinations.
	
	SymbolMgr( Applet applet )
	{
		this.applet = applet;
		this.symbols = new Hashtable();
	}
	
	/**
	Reads /OvCgi/jovwreg.exe?symbols from the server, parses it and loads the
	definitions into the symbol table, then adds the generic bitmaps.
	*/
	
	public void loadData()
	{
	    String url = "/OvCgi/jovwreg.exe?symbols";
	    if (Debug.DEBUG) System.out.println( "in loadData for URL " + url );
		InputStream       inputStream = null;
		InputStreamReader isReader;
		BufferedReader    bufferedReader;
		StreamTokenizer   stkn;
		
		try {
			inputStream = Jovw.jovw.makeCgiUrl(url).openStream();

			int symbolType = 0;
			String objectClass = null;
			Dimension ArcSize = null;
			int angleStart    = 0;
			int angleSpan     = 0;
			Point center      = null;
			int scale         = 0;
			Polygon polygon   = null;
			String customClass = null;

			isReader = new InputStreamReader( inputStream, "UTF8" );
			bufferedReader = new BufferedReader( isReader, 16000 );
			stkn = new StreamTokenizer( bufferedReader );
			// Each directive ends at end of line, which the per-directive parsing and the skip
			// loop below depend on.
			stkn.eolIsSignificant(true);
			stkn.commentChar('#'); // exclude the hash chars and eol-comments!

			// '}' must be a word character to arrive as TT_WORD and match the closing-brace test;
			// ':', '/' and '_' keep names and bitmap paths such as C/misc/generic as single words.
			stkn.wordChars('}', '}');
			stkn.wordChars(':', ':');
			stkn.wordChars('/', '/');
			stkn.wordChars('_', '_');
							
			loop:
			while (true) {

				// The first token of a line selects the directive; lines starting with anything
				// but a word are ignored token by token.
				int ttype = stkn.nextToken();
				
				switch (ttype) { // first token on line
				
				case StreamTokenizer.TT_EOF:
					break loop;
					
				case StreamTokenizer.TT_WORD:	
				
					String word = stkn.sval;
					
					if (word.equals("SymbolClass")) {
						stkn.nextToken();
						objectClass = stkn.sval;
						
					} else if ( word.equals("}") ) {
	
						// The shape registered is that of the last Segment, Arc or Custom seen;
						// symbolType, polygon, arc values and scale are not reset between blocks.
						switch (symbolType) {
							
						case isArc:
							addSymbolClass(objectClass, ArcSize, angleStart, angleSpan, scale);
							break;																	
						case isSegment:
							addSymbolClass(objectClass, polygon, scale); 
							break;
						case isCustom:
							addSymbolClass(objectClass, customClass); 
							break;
							
						default:
						}
						// A SymbolType after the closing brace is filed under a null class.
						objectClass = null;
	
					} else if ( word.equals("SymbolType") ) {
							
						String typeName = null;
						String basename = null;
						int size = 0;
						
						// Format: type name, basename, then one or more numeric sizes up to the
						// end of the line.
						stkn.nextToken();	typeName = stkn.sval;
						stkn.nextToken();	basename = stkn.sval;
						stkn.nextToken();
											
						while (stkn.ttype != StreamTokenizer.TT_EOL) {
							
							if (stkn.ttype == StreamTokenizer.TT_EOF) {
								if (Debug.DEBUG) System.out.println("Unexpected EOF parsing symbols");
								break;
							}
							size = (int) (stkn.nval);
							
							// One entry per size; basename "C/x" with size 32 gives
							// "/OvDocs/bitmaps/C/x.32.gif".
							addSymbolType( objectClass, typeName, size, 
								"/OvDocs/bitmaps/" + basename + "." + size + ".gif" );
	
							stkn.nextToken();
						}
	
					} else if ( word.equals("Segment") ) {
							
						int x = 0;
						int y = 0;
						// Each Segment line starts a new polygon, so only the last one in a block
						// is registered.
						polygon = new Polygon();
						
						// Points come as x y pairs, so the line needs an even count of numbers.
						for (stkn.nextToken(); stkn.ttype != StreamTokenizer.TT_EOL; stkn.nextToken()) {
							x = (int) (stkn.nval); stkn.nextToken();	
							// y is negated, so y in the file grows opposite to AWT's downward y.
							y = -(int)(stkn.nval);
							polygon.addPoint(x, y);
						}
						symbolType = isSegment;
						
					} else if ( word.equals("Arc") ) {
						
						ArcSize = new Dimension();
						center  = new Point(0,0);	
						stkn.nextToken();	center.x  = (int)(stkn.nval);
						stkn.nextToken();	center.y  = (int)(stkn.nval);
						stkn.nextToken();	ArcSize.width  = (int)(stkn.nval);
						stkn.nextToken();	ArcSize.height = (int)(stkn.nval);
						stkn.nextToken();	angleStart = (int)(stkn.nval);
						stkn.nextToken();	angleSpan  = (int)(stkn.nval);
	
						symbolType = isArc;
						
					} else if ( word.equals("Custom") ) {
						
						stkn.nextToken();
						customClass = stkn.sval;
						
						symbolType = isCustom;
						
					} else if (word.equals("Scale")) {
						
						stkn.nextToken();
						scale = (int)(stkn.nval);
					}
	
					// Starts from the current token, so a directive that already read up to the
					// end of the line skips nothing.
					for (ttype = stkn.ttype;
						 ttype != StreamTokenizer.TT_EOL && 
                         ttype != StreamTokenizer.TT_EOF ;
						 ttype = stkn.nextToken()) {
							// Just discard the remainder of the line
					}
					break;
					
				default:
				}
			}
			inputStream.close();

		} catch (Exception e) {
    		// Any exception ends parsing; classes registered before it stay in the table.
    		System.out.println("in loadData" + e.toString());
		}
		// Runs even after a failed load, so the generic fallbacks are always registered.
		loadGenericBitmaps();
	}
	
	public void addSymbolClass( String objectClass, Polygon polygon, int scale )
	{
		OuterShape 	segment = new OuterShape(objectClass, polygon, scale);
		symbols.put(objectClass, segment);
	}
    
    public void addSymbolClass( String objectClass, Dimension ArcSize, int angleStart, int angleSpan, int scale )
    {
    	OuterShape	arc = new OuterShape(objectClass, ArcSize, angleStart, angleSpan, scale);
    	symbols.put(objectClass, arc);
    }
    
    public void addSymbolClass( String objectClass, String fullClassName )
    {
    	// Stored as a name only; getOuterShape returns this String rather than a shape.
    	symbols.put( objectClass, fullClassName );
    }
	
	/**
	If nec, create new InnerShape object, otherwise, just add entry to
	existing one.
	*/
    public void addSymbolType( String objectClass, String typeName, int size, String gifFile )
    {
    	// Plain concatenation with no separator: "Generic" + "generic" gives "Genericgeneric".
    	String key = objectClass + typeName;
    	InnerShape innerShape = (InnerShape)symbols.get( key );
    	if (innerShape == null) {
    		innerShape = new InnerShape(objectClass, typeName);
    		symbols.put( key, innerShape );
    	}
		innerShape.add(size, gifFile, applet);
    }

	/**
	Basic lookup methods
	*/
	public InnerShape getInnerShape( String objectClass, String objectType )
	{
		return (InnerShape)symbols.get( objectClass + objectType );
	}
    
    public Object getOuterShape( String gn )
    {
    	return symbols.get( gn );
    }
    
    /**
    Register the generic bitmaps in each size and the meta-connection bitmap.
    */
    
    private void loadGenericBitmaps()
    {
    	int sizes[] = { 16, 20, 26, 32, 38, 44, 50 };
    	for (int i=0; i<sizes.length; i++) {
    		String file = "/OvDocs/bitmaps/C/misc/generic." + sizes[i] + ".gif";
       		addSymbolType("Generic", "generic", sizes[i], file);
    	}
    	// The empty type makes the key exactly "GenericMetaConn", the fallback SymbolImageMaker
    	// looks up.
    	addSymbolType("GenericMetaConn", "", 16, "/OvDocs/bitmaps/C/lines/metaconn.16.gif");
    }
}
