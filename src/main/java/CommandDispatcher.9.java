/*
 * Static helpers that read and change GameObject nodes through fixed indices of their slots,
 * values and flags arrays and their short fields. They scan a node's entry list against a numbered
 * check, react to a node's tick code by clearing or deactivating sub-nodes, decide whether a piece
 * may move, lay out and clip content, draw clipped image regions with MIDP Graphics, animate a
 * position, and write text as bytes. initialize builds a node's children and then calls
 * layoutChildren, which reads the flags and counts that initialize stored. setPosition and
 * layoutChildren both go through updateBounds, which packs a node's visible rectangle into
 * CellPurger.root.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class CommandDispatcher
{

	/**
	 * Walks the entries in the Vector at slots[3] of the object in node.slots[10] and returns true
	 * at the first entry that meets the test chosen by check (0 to 4). Tests 3 and 4 never return
	 * false early, so the result is false only when no entry matches, and always false for an
	 * empty list or a check code outside 0 to 4.
	 */
	public static boolean findMatchingSlot( int check, GameObject node )
	{
		// Clears the three result fields first so a caller reads -1 for any field the matching
		// test does not set, and after a false result.
		node.values[ 3 ] = -1;
		node.values[ 0 ] = -1;
		node.values[ 2 ] = -1;

		for ( int i = 0;
		      i < ( (Vector)( (GameObject)node.slots[ 10 ] ).slots[ 3 ] ).size();
		      i++ )
		{
			GameObject entry = (GameObject)( (Vector)( (GameObject)node.slots[ 10 ] ).slots[ 3 ] ).elementAt( i );

			int cellType = CellPurger.getCellType( entry );

			// Cell type 6 is skipped only by tests 0 and 1; such entries still reach tests 2 to 4
			// below.
			if ( cellType != 6 )
			{
				// Test 0 matches the first entry whose child has a state index other than 2.
				if ( check == 0 )
				{
					boolean isDone;

					if ( BlockCodec.findStateIndex( BlockCodec.getChildAt( cellType,
					                                                       (GameObject)node.slots[ 10 ] ) ) == 2 )
					{
						isDone = true;
					}
					else
					{
						isDone = false;
					}

					if ( !isDone )
					{
						return true;
					}
				}
				else if ( check == 1 &&
				          getSpanCount( BlockCodec.getChildAt( cellType, (GameObject)node.slots[ 10 ] ) ) == 2 )
				{
					node.values[ 2 ] = cellType;
					return true;
				}
			}

			// Tests 2 to 4 look at the entry's form char rather than its cell type.
			if ( check == 2 )
			{
				if ( !BlockCodec.allChildrenDone( getFormChar( entry ), node ) )
				{
					return true;
				}
			}
			else if ( check == 3 )
			{
				int header = CellPurger.getHeaderValue( getFormChar( entry ), 0, node );
				int alt = BlockCodec.getAltValue( getFormChar( entry ), 0, node );

				// Header 9 and alt 6 count the same as -1, so the entry matches when either value
				// is real; for example header 9 with alt 3 returns true.
				if ( header != 9 && header != -1 || alt != 6 && alt != -1 )
				{
					return true;
				}
			}
			else if ( check == 4 )
			{
				int header = CellPurger.getHeaderValue( getFormChar( entry ), 0, node );
				int alt = BlockCodec.getAltValue( getFormChar( entry ), 0, node );

				// Test 4 matches a value at index 0 that is real and differs from the value at
				// index 1. The header is checked first, so when both qualify only values[3] and
				// values[0] are set and values[2] stays -1.
				if ( header != 9 && header != -1 &&
				     header != CellPurger.getHeaderValue( getFormChar( entry ), 1, node ) )
				{
					node.values[ 3 ] = header;
					int formChar = getFormChar( entry );
					node.values[ 0 ] = formChar;
					return true;
				}

				if ( alt != 6 && alt != -1 &&
				     alt != BlockCodec.getAltValue( getFormChar( entry ), 1, node ) )
				{
					node.values[ 2 ] = alt;
					int formChar = getFormChar( entry );
					node.values[ 0 ] = formChar;
					return true;
				}
			}
		}

		return false;
	}

	public static boolean isSlotFilled( GameObject node )
	{
		// Compares node with the object held in slots[4] of the root.
		return CellPurger.matchesNode( (GameObject)BlockCodec.getRoot().slots[ 4 ], node );
	}

	/**
	 * values[6] holds the last selection applied, so nothing is redrawn unless the selection in
	 * slots[19] has changed since the previous call.
	 */
	public static void updateSelection( GameObject node )
	{
		int selected = ( (GameObject)node.slots[ 19 ] ).values[ 2 ];

		if ( selected != node.values[ 6 ] )
		{
			// -1 and 6 are not indices into the slots[20] array, so they are guarded. The old
			// entry is cleared before the new one is flagged.
			if ( node.values[ 6 ] != -1 && node.values[ 6 ] != 6 )
			{
				BlockCodec.propagateFlag( false, ( (GameObject[])node.slots[ 20 ] )[ node.values[ 6 ] ] );
			}

			node.values[ 6 ] = selected;

			if ( node.values[ 6 ] != -1 && node.values[ 6 ] != 6 )
			{
				BlockCodec.propagateFlag( true, ( (GameObject[])node.slots[ 20 ] )[ node.values[ 6 ] ] );
			}

			boolean noneSelected;

			if ( node.values[ 6 ] == 6 )
			{
				noneSelected = true;
			}
			else
			{
				noneSelected = false;
			}

			for ( int i = 0;
			      i < 6;
			      i++ )
			{
				GameObject item = ( (GameObject[])node.slots[ 21 ] )[ i ];

				boolean enabled;

				// Only when the selection is 6 can any of the six items in slots[21] be enabled,
				// each one only if its cell is selected. Any other selection clears all six.
				if ( noneSelected &&
				     CellPurger.isCellSelected( i, (GameObject)( (GameObject)BlockCodec.getRoot().slots[ 10 ] ).slots[ 13 ] ) )
				{
					enabled = true;
				}
				else
				{
					enabled = false;
				}

				BlockCodec.propagateFlag( enabled, item );
			}

			// Shape entry 13 is used for no selection, otherwise 7 plus the selection; selection 2
			// gives 9, and selection 6 also lands on 13.
			int shapeIndex = 13;

			if ( selected != -1 )
			{
				shapeIndex = 7 + selected;
			}

			short[] shape = (short[])BytecodeEmitter.nextStackEntry( shapeIndex, (GameObject)node.slots[ 6 ] );

			// Entry 22 holds how many targets follow; entries 23 to 22+count each receive the
			// shape.
			int count = ( (Integer)BytecodeEmitter.nextStackEntry( 22, (GameObject)node.slots[ 6 ] ) ).intValue();

			for ( int i = 0;
			      i < count;
			      i++ )
			{
				BytecodeEmitter.setVector3( shape,
				                            (GameObject)BytecodeEmitter.nextStackEntry( 23 + i,
				                                                                        (GameObject)node.slots[ 6 ] ) );
			}
		}
	}

	/**
	 * Dispatches on node.tick, and every branch ends with resetMode.
	 */
	public static void handleKey( GameObject node )
	{
		short tick = node.tick;

		if ( tick != 128 )
		{
			// Ticks 208 and 95 only reset the mode.
			if ( tick != 208 && tick != 95 )
			{
				if ( tick != 157 )
				{
					if ( tick != 197 )
					{
						// Any tick not handled below clears only slots[0].
						if ( tick != 31 )
						{
							CellPurger.clearNode( (GameObject)node.slots[ 0 ] );
							resetMode( node );
							return;
						}

						// Tick 31 applies the loop flag to slots[5] and deactivates slots[3].
						BlockCodec.applyLoopFlag( (GameObject)node.slots[ 5 ] );
						deactivate( (GameObject)node.slots[ 3 ] );
						resetMode( node );
						return;
					}

					// Tick 197 drops the flag on slots[5], clears slots[0] and slots[6] and
					// deactivates slots[3].
					BlockCodec.propagateFlag( false, (GameObject)node.slots[ 5 ] );
					CellPurger.clearNode( (GameObject)node.slots[ 0 ] );
					CellPurger.clearNode( (GameObject)node.slots[ 6 ] );
					deactivate( (GameObject)node.slots[ 3 ] );
					resetMode( node );
					return;
				}

				// Tick 157 also drops the reference in slots[7] after clearing and deactivating.
				CellPurger.clearNode( (GameObject)node.slots[ 0 ] );
				CellPurger.clearNode( (GameObject)node.slots[ 6 ] );
				deactivate( (GameObject)node.slots[ 3 ] );
				node.slots[ 7 ] = null;
				resetMode( node );
				return;
			}

			resetMode( node );
			return;
		}

		// Tick 128 changes state and sends event -13 only when the emitter on slots[6] is at its
		// end and values[0] is not 4.
		if ( BytecodeEmitter.isAtEnd( (GameObject)node.slots[ 6 ] ) &&
		     node.values[ 0 ] != 4 )
		{
			CellPurger.changeState( 0, (GameObject)node.slots[ 2 ] );
			CellPurger.handleEvent( -13, (GameObject)node.slots[ 4 ] );
		}

		BlockCodec.propagateFlag( false, (GameObject)node.slots[ 6 ] );

		resetMode( node );
	}

	/**
	 * Searches text for the "[NB]" marker and writes value at the found position over the marker's
	 * length. One call replaces at most one occurrence, leaves text untouched when there is none,
	 * and returns whether the marker was found.
	 */
	public static boolean insertEntry( Buffer text, int value )
	{
		Buffer marker = new Buffer( BytecodeEmitter.toShortText( "[NB]" ) );

		int position = BytecodeEmitter.indexOfSequence( marker, text );

		if ( position != -1 )
		{
			BlockCodec.writeBlock( position, new Buffer( value ), BytecodeEmitter.shortStrLength( marker.data ), text );
		}

		if ( position != -1 )
		{
			return true;
		}

		return false;
	}

	public static void drawSlot( GameObject node, int x, int column, boolean selected,
	                             boolean showMarker )
	{
		// The container is looked up by the fixed id 65538, and the stack entries of its first
		// slot supply the styles and the label.
		GameObject container = BytecodeEmitter.lookupNode( 65538 );
		GameObject panel = (GameObject)container.slots[ 0 ];

		GameObject target = getNode( column, node );

		short marker = node.flags[ 3 ];

		// Style 12 is the default. flags[1] of 0 forces 13, otherwise a marker forces 11, and
		// otherwise selection gives 13, in that order of priority.
		GameObject style = (GameObject)BytecodeEmitter.nextStackEntry( 12, panel );

		if ( node.flags[ 1 ] == 0 )
		{
			style = (GameObject)BytecodeEmitter.nextStackEntry( 13, panel );
		}
		else if ( marker != 0 )
		{
			style = (GameObject)BytecodeEmitter.nextStackEntry( 11, panel );
		}
		else if ( selected )
		{
			style = (GameObject)BytecodeEmitter.nextStackEntry( 13, panel );
		}

		// The marker label is drawn only when the node has a marker and the caller asks for it, at
		// y equal to the node's total width minus 2.
		if ( marker != 0 && showMarker )
		{
			GameObject label = (GameObject)BytecodeEmitter.nextStackEntry( 15, panel );

			CellPurger.setParentOf( BytecodeEmitter.findMarkerChild( node ), label );
			setPosition( (short)0, (short)( BlockCodec.getTotalWidth( node ) - 2 ), label );
		}

		placeNode( target, x, 0, style );

		// The cell sized here is six levels below the target in the slots[0] chain that getNode
		// follows.
		GameObject cell = getNode( 6, target );

		BytecodeEmitter.setSize( (short)x,
		                         CellPurger.computeCenter( CellPurger.getWidth( cell ),
		                                                   getStateFlag( cell ) )[ 1 ], cell );

		BlockCodec.refreshLayout( container );
	}

	/**
	 * Moves node.values[1] on by the cursor position: 2 leads to 3, or to 4 when the last row is
	 * 2; 3 leads to 2; 4 leads to 5; 5 leads to 6. Any other cursor changes nothing.
	 */
	public static void applyAction( GameObject node, GameObject other, GameObject event )
	{
		int cursor = getCursorPos( node );

		if ( cursor == 2 )
		{
			if ( CellPurger.getLastRow( node ) == 2 )
			{
				node.values[ 1 ] = 4;
				return;
			}

			node.values[ 1 ] = 3;
			return;
		}

		if ( cursor == 3 )
		{
			node.values[ 1 ] = 2;
			return;
		}

		if ( cursor == 4 )
		{
			// Resets the first three entries of the int array in slots[0] to 4 and the selection
			// in values[6] to -1.
			for ( int i = 0;
			      i < 3;
			      i++ )
			{
				( (int[])node.slots[ 0 ] )[ i ] = 4;
			}

			node.values[ 6 ] = -1;
			node.values[ 1 ] = 5;
			return;
		}

		if ( cursor == 5 )
		{
			node.values[ 1 ] = 6;

			// With event tick 76, kind 6 takes the reset path and other kinds update child flags.
			// Tick 115 leaves values[7] and values[2] alone, and every other tick resets them to 3
			// and 0.
			short tick = event.tick;

			if ( tick == 76 )
			{
				if ( BytecodeEmitter.getKind( node ) == 6 )
				{
					node.values[ 7 ] = 3;
					node.values[ 2 ] = 0;
					return;
				}

				BytecodeEmitter.updateChildFlags( node, other, event );
				return;
			}

			if ( tick != 115 )
			{
				node.values[ 7 ] = 3;
				node.values[ 2 ] = 0;
			}
		}
	}

	/**
	 * Starts at slots[3] and follows slots[0] depth times, so depth 0 or below returns slots[3]
	 * itself. A null link met before the last step throws NullPointerException.
	 */
	public static GameObject getNode( int depth, GameObject node )
	{
		GameObject current = (GameObject)node.slots[ 3 ];

		for ( int i = 0;
		      i < depth;
		      i++ )
		{
			current = (GameObject)current.slots[ 0 ];
		}

		return current;
	}

	/**
	 * Offsets the content in slots[7] only when values[1], the child count, is positive;
	 * refreshing and scrolling run in every case.
	 */
	public static void layoutChildren( GameObject node )
	{
		if ( node.values[ 1 ] > 0 )
		{
			GameObject first = BlockCodec.pickWeightedChild( node );

			GameObject bounds = findSolidTile( node );

			GameObject content = (GameObject)node.slots[ 7 ];

			boolean overflows;

			// flags[1] nonzero selects the vertical axis, measured with the state flag and the y
			// offset in flags[0]; otherwise width and the x offset in level are used.
			if ( node.flags[ 1 ] != 0 )
			{
				if ( BytecodeEmitter.getExtent2( node ) > getStateFlag( content ) )
				{
					overflows = true;
				}
				else
				{
					overflows = false;
				}
			}
			else if ( BytecodeEmitter.getCostAtOrZero( node ) > CellPurger.getWidth( content ) )
			{
				overflows = true;
			}
			else
			{
				overflows = false;
			}

			short offsetX = content.level;

			short offsetY = content.flags[ 0 ];

			// Centre the content when it fits and centring is enabled, else align it to the first child
			if ( node.flags[ 2 ] != 0 && !overflows )
			{
				if ( node.flags[ 1 ] != 0 )
				{
					offsetY = (short)( -( getStateFlag( content ) +
					                      getStateD( first ) -
					                      (short)( bounds.limit + bounds.count - 1 ) ) /
					                   2 );
				}
				else
				{
					// Centring offset is minus half of content size plus first child position
					// minus bounds size; for example width 100, key code 10 and height 60 give
					// -(100 + 10 - 60) / 2 = -25.
					offsetX = (short)( -( CellPurger.getWidth( content ) +
					                      BlockCodec.getKeyCode( first ) -
					                      CellPurger.getHeight( bounds ) ) /
					                   2 );
				}
			}
			else if ( node.flags[ 1 ] != 0 )
			{
				offsetY = getStateD( first );
			}
			else
			{
				offsetX = BlockCodec.getKeyCode( first );
			}

			content.level = offsetX;

			content.flags[ 0 ] = offsetY;

			// Packs the content's visible rectangle after its offset has moved.
			updateBounds( content );
		}

		refreshChildren( node );

		BytecodeEmitter.adjustScroll( node );
	}

	/**
	 * Holds the lock from acquireLock until flush. Returns 0 when no Player is stored, the same
	 * value as Player.CLOSED.
	 */
	public static int getPlayerState( GameObject node )
	{
		CellPurger.acquireLock();

		int state = 0;

		if ( node.slots[ 2 ] != null )
		{
			state = ( (Player)node.slots[ 2 ] ).getState();
		}

		flush();

		return state;
	}

	/**
	 * Draws the part of the sprite's image that falls inside the canvas bounds. The canvas origin
	 * comes from index and level, and the bounds from limit, radius, speed and mode, which apply
	 * only when canvas.stage is 0.
	 */
	public static void drawClipped( GameObject sprite, short x, short y, short srcX, short srcY,
	                                short width, short height, boolean flipX, boolean flipY,
	                                GameObject canvas )
	{
		short left = (short)( x + canvas.index );

		short top = (short)( y + canvas.level );

		short clipLeft = left;

		short clipTop = top;

		short clipWidth = width;

		short clipHeight = height;

		if ( canvas.stage == 0 )
		{
			short boundsLeft = canvas.limit;

			short boundsTop = canvas.radius;

			int boundsRight = boundsLeft + canvas.speed;
			int right = left + width;

			int boundsBottom = boundsTop + canvas.mode;
			int bottom = top + height;

			if ( boundsLeft > left )
			{
				clipLeft = boundsLeft;
			}

			if ( boundsTop > top )
			{
				clipTop = boundsTop;
			}

			if ( boundsRight < right )
			{
				right = boundsRight;
			}

			if ( boundsBottom < bottom )
			{
				bottom = boundsBottom;
			}

			clipWidth = (short)( right - clipLeft );

			clipHeight = (short)( bottom - clipTop );
		}

		// An empty intersection draws nothing.
		if ( clipWidth > 0 )
		{
			if ( clipHeight <= 0 )
			{
				return;
			}

			// Sprite transform: 2 mirrors horizontally, 1 added for vertical flip
			int transform = 0;

			int regionX;

			// When mirrored, the trim is taken from the opposite side of the source. With left 10,
			// width 20 and the clip cut to start at 15, a plain draw reads from srcX + 5, while a
			// mirrored draw reads from srcX + (30 - 30) = srcX.
			if ( flipX )
			{
				transform = 2;

				regionX = srcX + ( left + width - ( clipLeft + clipWidth ) );
			}
			else
			{
				regionX = srcX + ( clipLeft - left );
			}

			int regionY;

			if ( flipY )
			{
				transform |= 1;

				regionY = srcY + ( top + height - ( clipTop + clipHeight ) );
			}
			else
			{
				regionY = srcY + ( clipTop - top );
			}

			Image image = (Image)sprite.slots[ 1 ];

			// The clip rectangle must be set before drawing; the untransformed path draws the
			// whole image shifted so the region lands at the clip origin and relies on the clip to
			// hide the rest.
			BlockCodec.setClipRect( clipLeft, clipTop, clipWidth, clipHeight, canvas );

			if ( transform != 0 )
			{
				( (Graphics)canvas.slots[ 7 ] ).drawRegion( image, regionX, regionY, clipWidth, clipHeight,
				                                            transform, clipLeft, clipTop, 20 );
				return;
			}

			( (Graphics)canvas.slots[ 7 ] ).drawImage( image, clipLeft - regionX, clipTop - regionY, 20 );
		}
	}

	/**
	 * Calls updateBounds before and after the move so that both the old and the new rectangle are
	 * packed. x is stored in mode and y in limit.
	 */
	public static void setPosition( short x, short y, GameObject node )
	{
		updateBounds( node );

		node.mode = x;

		node.limit = y;

		BytecodeEmitter.touchNode( node );

		updateBounds( node );
	}

	/**
	 * Chooses player side 0 when the origin's values[0] is 2, otherwise side 1, then judges the
	 * piece by the player's tick and the piece's span count.
	 */
	public static boolean canMoveTo( GameObject node )
	{
		GameObject root = BlockCodec.getRoot();

		int side;

		if ( ( (GameObject)node.slots[ 0 ] ).values[ 0 ] == 2 )
		{
			side = 0;
		}
		else
		{
			side = 1;
		}

		GameObject player = BlockCodec.getCachedChild( side, root );

		GameObject piece = (GameObject)node.slots[ 1 ];

		GameObject origin = (GameObject)node.slots[ 0 ];

		short tick = player.tick;

		boolean allowed;

		// For ticks other than 76 and 115: span 0 needs an open path in state 1 and is refused in
		// state 2; span 1 allows only kinds 2 to 4; span 2 is refused at cursor 5; span 3 is
		// refused; any other span is allowed.
		if ( tick != 76 )
		{
			if ( tick != 115 )
			{
				allowed = true;

				if ( getSpanCount( piece ) == 0 )
				{
					if ( BlockCodec.findStateIndex( piece ) == 1 )
					{
						allowed = CellPurger.isPathOpen( piece, origin, player );
					}
					else if ( BlockCodec.findStateIndex( piece ) == 2 )
					{
						allowed = false;
					}
				}
				else if ( getSpanCount( piece ) == 1 )
				{
					allowed = false;

					if ( BytecodeEmitter.getKind( piece ) == 2 ||
					     BytecodeEmitter.getKind( piece ) == 3 ||
					     BytecodeEmitter.getKind( piece ) == 4 )
					{
						allowed = true;
					}
				}
				else if ( getSpanCount( piece ) == 2 )
				{
					boolean notFinished;

					if ( getCursorPos( piece ) != 5 )
					{
						notFinished = true;
					}
					else
					{
						notFinished = false;
					}

					allowed = notFinished;
				}
				else if ( getSpanCount( piece ) == 3 )
				{
					allowed = false;
				}
			}
			else
			{
				// With tick 115, only a span-0 piece in state index 0 may move.
				boolean idle = false;

				if ( getSpanCount( piece ) == 0 )
				{
					if ( BlockCodec.findStateIndex( piece ) == 0 )
					{
						idle = true;
					}
					else
					{
						idle = false;
					}
				}

				allowed = idle;
			}
		}
		else
		{
			// With tick 76, span 1 refuses kinds 5 and 6, and span 2 at cursor 5 refuses only kind
			// 6.
			allowed = true;

			if ( getSpanCount( piece ) == 0 )
			{
				if ( BlockCodec.findStateIndex( piece ) == 1 )
				{
					allowed = CellPurger.isPathOpen( piece, origin, player );
				}
				else if ( BlockCodec.findStateIndex( piece ) == 2 )
				{
					allowed = false;
				}
			}
			else if ( getSpanCount( piece ) == 1 &&
			          ( BytecodeEmitter.getKind( piece ) == 5 || BytecodeEmitter.getKind( piece ) == 6 ) )
			{
				allowed = false;
			}
			else if ( getSpanCount( piece ) == 2 && getCursorPos( piece ) == 5 )
			{
				boolean notKindSix;

				if ( BytecodeEmitter.getKind( piece ) != 6 )
				{
					notKindSix = true;
				}
				else
				{
					notKindSix = false;
				}

				allowed = notKindSix;
			}
			else if ( getSpanCount( piece ) == 3 )
			{
				allowed = false;
			}
		}

		return allowed;
	}

	/**
	 * Builds the node from source in a fixed sequence: three children, then the vertical and
	 * centring flags, then the child count in values[1] and the capacity in values[0]. The child
	 * count must not exceed the capacity, or filling slots[4] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void initialize( GameObject source, GameObject node )
	{
		CellPurger.attachTo( source, node );

		GameObject first = (GameObject)CellPurger.createChild( (byte)97, true, false, source );
		node.slots[ 5 ] = first;
		GameObject second = (GameObject)CellPurger.createChild( (byte)97, true, false, source );
		node.slots[ 6 ] = second;
		GameObject content = (GameObject)CellPurger.createChild( (byte)68, true, false, source );
		node.slots[ 7 ] = content;

		short vertical = (short)( CellPurger.isZeroFlag( source ) ? 1 : 0 );

		node.flags[ 1 ] = vertical;

		short centred = (short)( CellPurger.isZeroFlag( source ) ? 1 : 0 );

		node.flags[ 2 ] = centred;

		int childCount = BytecodeEmitter.readInt( source );

		node.values[ 1 ] = childCount;

		int capacity = BytecodeEmitter.readInt( source );

		node.values[ 0 ] = capacity;

		node.slots[ 4 ] = new GameObject[ node.values[ 0 ] ];

		for ( int i = 0;
		      i < node.values[ 1 ];
		      ++i )
		{
			GameObject child = (GameObject)CellPurger.createChild( (byte)-58, true, false, source );

			( (GameObject[])node.slots[ 4 ] )[ i ] = child;
		}

		// Layout runs last because it reads the flags, the count and the content child set above.
		layoutChildren( node );
	}

	/**
	 * Writes each char as two bytes, high byte first, and returns the next free offset; "AB" at
	 * offset 4 fills bytes 4 to 7 and returns 8. The buffer must hold offset plus twice the text
	 * length.
	 */
	public static int writeChars( String text, byte[] buffer, int offset )
	{
		int length = text.length();

		for ( int i = 0;
		      i < length;
		      ++i )
		{
			char ch = text.charAt( i );

			// Big-endian UTF-16 code unit
			buffer[ offset++ ] = (byte)( ch >>> 8 );

			buffer[ offset++ ] = (byte)( ch & 0xff );
		}

		return offset;
	}

	public static int getWidthDelta( GameObject node )
	{
		// The difference is cut to a short before it is returned as an int.
		return (short)( CellPurger.getWidth( (GameObject)node.slots[ 11 ] ) -
		                CellPurger.getWidth( (GameObject)node.slots[ 2 ] ) );
	}

	/**
	 * Moves from the start (stage, count) toward the target (flags[0], flags[1]), keeping elapsed
	 * time in values[4]; a node already at its target is simply placed there again.
	 */
	public static void animateTo( int phase, int elapsed, GameObject node )
	{
		short x = node.stage;

		short y = node.count;

		if ( node.stage != node.flags[ 0 ] ||
		     node.count != node.flags[ 1 ] )
		{
			// Move towards the target position over 400 time units
			if ( node.values[ 4 ] + elapsed < 400 )
			{
				node.values[ 4 ] = node.values[ 4 ] + elapsed;

				// Linear step; start 0, target 100 and 100 units accumulated give 0 + 100 * 100 /
				// 400 = 25.
				x = (short)( node.stage + node.values[ 4 ] * ( node.flags[ 0 ] - node.stage ) / 400 );

				y = (short)( node.count + node.values[ 4 ] * ( node.flags[ 1 ] - node.count ) / 400 );
			}
			else
			{
				// At 400 or more the node snaps to the target, the target becomes the new start,
				// and the accumulator resets for the next move.
				x = node.flags[ 0 ];

				y = node.flags[ 1 ];

				node.stage = node.flags[ 0 ];

				node.count = node.flags[ 1 ];

				node.values[ 4 ] = 0;
			}
		}

		setPosition( x, y, (GameObject)node.slots[ 12 ] );
	}

	/**
	 * A zero entry in the short table at slots[7] means no remap, so index 0 can never be a remap
	 * target; for example table[3] = 5 turns 3 into 5. Only one step is followed.
	 */
	public static int resolveIndex( int index, GameObject node )
	{
		if ( ( (short[])node.slots[ 7 ] )[ index ] != 0 )
		{
			index = ( (short[])node.slots[ 7 ] )[ index ];
		}

		return index;
	}

	/**
	 * Every tick stores state in values[0] and resolves it. Tick 31 clears the controls of
	 * slots[5] first, tick 183 changes state and sets the mode first, and tick 128 clears the
	 * controls of slots[6] afterwards.
	 */
	public static void setNextState( int state, GameObject node )
	{
		short tick = node.tick;

		if ( tick != 128 )
		{
			if ( tick != 183 )
			{
				if ( tick != 185 )
				{
					if ( tick != 31 )
					{
						node.values[ 0 ] = state;

						BytecodeEmitter.resolveState( node );
						return;
					}

					clearControls( (GameObject)node.slots[ 5 ] );

					node.values[ 0 ] = state;

					BytecodeEmitter.resolveState( node );
					return;
				}

				node.values[ 0 ] = state;

				BytecodeEmitter.resolveState( node );
				return;
			}

			CellPurger.changeState( 1, (GameObject)node.slots[ 2 ] );

			BytecodeEmitter.setMode( CellPurger.getCellType( BlockCodec.getParentPanel( (GameObject)( (GameObject)BlockCodec.getRoot().slots[ 10 ] ).slots[ 13 ] ) ), node );

			node.values[ 0 ] = state;

			BytecodeEmitter.resolveState( node );
			return;
		}

		node.values[ 0 ] = state;

		BytecodeEmitter.resolveState( node );

		clearControls( (GameObject)node.slots[ 6 ] );
	}

	/**
	 * Ticks 55 and 231 depend on the record store sync in phase 1, and tick 36 in phase 0; every
	 * other tick and phase is allowed.
	 */
	public static boolean isActionAllowed( int phase, GameObject node )
	{
		short tick = node.tick;

		if ( tick != 55 && tick != 231 )
		{
			if ( tick != 53 && tick != 126 && tick != 49 && tick != 61 &&
			     tick != 34 && tick != 104 && tick != 220 )
			{
				if ( tick != 36 )
				{
					return true;
				}

				boolean allowed;

				if ( phase == 0 )
				{
					allowed = BytecodeEmitter.syncRecordStore( 1, (GameObject)( (GameObject)( (GameObject)BlockCodec.getRoot().slots[ 10 ] ).slots[ 6 ] ).slots[ 0 ] );
				}
				else
				{
					allowed = true;
				}

				return allowed;
			}

			return true;
		}

		boolean allowed;

		if ( phase == 1 )
		{
			allowed = BytecodeEmitter.syncRecordStore( 1, (GameObject)( (GameObject)( (GameObject)BlockCodec.getRoot().slots[ 10 ] ).slots[ 6 ] ).slots[ 0 ] );
		}
		else
		{
			allowed = true;
		}

		return allowed;
	}

	/**
	 * Appending a buffer's own array to itself returns the buffer unchanged.
	 */
	public static Buffer appendBytes( short[] text, Buffer buffer )
	{
		if ( buffer.data == text )
		{
			return buffer;
		}

		int length = BytecodeEmitter.shortStrLength( buffer.data );

		int extra = BytecodeEmitter.shortStrLength( text );

		BytecodeEmitter.ensureCapacity( length + extra, buffer );

		// Copies the terminating zero as well
		CellPurger.copyUntilZero( buffer.data, text, length, 0, extra + 1 );

		return buffer;
	}

	/**
	 * Sums each ancestor's position minus its scroll offset (level, flags[0]) to reach root
	 * coordinates; node x 5 under a parent at 10 scrolled by 2 packs left 13.
	 */
	public static void updateBounds( GameObject node )
	{
		GameObject root = CellPurger.root;

		short x = BlockCodec.getKeyCode( node );
		short y = getStateD( node );
		short width = CellPurger.getWidth( node );
		short height = getStateFlag( node );

		GameObject parent = BytecodeEmitter.getTarget( node );

		if ( parent != null )
		{
			GameObject outermost = node;

			short offsetX = 0;
			short offsetY = 0;

			for ( ;
			      parent != null;
			      parent = BytecodeEmitter.getTarget( parent ) )
			{
				// Packs nothing when any ancestor lacks the flag or the chain does not end at the
				// root.
				if ( !BytecodeEmitter.hasFlag( parent ) )
				{
					return;
				}

				offsetX = (short)( offsetX + BlockCodec.getKeyCode( parent ) - parent.level );

				offsetY = (short)( offsetY + getStateD( parent ) - parent.flags[ 0 ] );

				outermost = parent;
			}

			// Only the direct parent's rectangle clips the node, not those of higher ancestors.
			if ( BlockCodec.getRoot() != outermost )
			{
				return;
			}

			// Clip the node's rectangle against its direct parent, in root coordinates
			short left = (short)( x + offsetX );
			short top = (short)( y + offsetY );

			short parentLeft = (short)( offsetX + BytecodeEmitter.getTarget( node ).level );
			short parentTop = (short)( offsetY + BytecodeEmitter.getTarget( node ).flags[ 0 ] );

			int parentRight = parentLeft + CellPurger.getWidth( BytecodeEmitter.getTarget( node ) );
			int right = left + width;

			int parentBottom = parentTop + getStateFlag( BytecodeEmitter.getTarget( node ) );
			int bottom = top + height;

			if ( parentLeft > left )
			{
				left = parentLeft;
			}

			if ( parentTop > top )
			{
				top = parentTop;
			}

			if ( parentRight < right )
			{
				right = parentRight;
			}

			if ( parentBottom < bottom )
			{
				bottom = parentBottom;
			}

			BytecodeEmitter.packRectangle( left, top, (short)( right - left ), (short)( bottom - top ), root );
			return;
		}

		// A node without a parent is packed only when it is the root itself.
		if ( node == BlockCodec.getRoot() )
		{
			BytecodeEmitter.packRectangle( x, y, width, height, root );
		}
	}

	public static void deactivate( GameObject node )
	{
		// Nodes with tick 219 are left untouched.
		if ( node.tick != 219 )
		{
			CellPurger.clearCells( node );

			BytecodeEmitter.setActiveState( false, node );
			return;
		}
	}

}
