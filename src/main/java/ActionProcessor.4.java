import java.util.Vector;

/**
 * Tears down GameObject graphs. Each status code has its own set of refs slots to detach, release
 * or null.
 */
public final class ActionProcessor
{

	/**
	 * Follows refs[10] through every object whose status is 200 and returns refs[0] of the first
	 * object with any other status. A null argument, or a null refs[10] on a 200 object, throws
	 * NullPointerException. A cycle of status-200 objects recurses until the stack overflows.
	 */
	public static GameObject unwrap(GameObject x)
	{
		if (x.status != 200)
			return (GameObject) x.refs[0];
		else
			return ActionProcessor.unwrap((GameObject) x.refs[10]);
	}

	/**
	 * The object currently being released is cleared of its object branches. The path traversed
	 * is controlled by GameObject.status; unknown status codes fall back to releaseResources.
	 */
	public static void release(GameObject este_root)
	{
		GameObject obj, su;
		int i;

		// A child is usually detached with BoardLayout.setSibling(null, child) before its slot is
		// nulled, so the detach call still sees the child. Slots with a null guard may be empty;
		// unguarded ones are expected to be set.
		switch (este_root.status)
		{
			case 0:
			case 16:
			case 137:
				// refs[14] is dropped before Assembler.shutdown runs on the object.
				este_root.refs[14] = null;
				Assembler.shutdown(este_root);
				return;

			case 3:
				BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[4] );
				BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[5] );
				BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[6] );
				este_root.refs[4] = null;
				este_root.refs[5] = null;
				este_root.refs[6] = null;
				Assembler.release((GameObject) este_root.refs[7]);
				este_root.refs[7] = null;
				return;

			case 4:
				BoardLayout.refreshAll(este_root);
				return;

			case 22:
				Assembler.removeFromList(este_root);
				if ( (GameObject) este_root.refs[8] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[8] );
					este_root.refs[8] = null;
				}
				if ( (GameObject) este_root.refs[16] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[16] );
					este_root.refs[16] = null;
				}
				if ( (GameObject) este_root.refs[21] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[21] );
					este_root.refs[21] = null;
				}
				// Besides detaching, refs[14] and refs[15] are also passed to attachTo with null.
				if ( (GameObject) este_root.refs[14] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[14] );
					ActionProcessor.attachTo( (GameObject) null, (GameObject) este_root.refs[14] );
					este_root.refs[14] = null;
				}
				if ( (GameObject) este_root.refs[15] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[15] );
					ActionProcessor.attachTo( (GameObject) null, (GameObject) este_root.refs[15] );
					este_root.refs[15] = null;
				}
				if ( (GameObject) este_root.refs[18] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[18] );
					este_root.refs[18] = null;
				}
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				Assembler.release((GameObject) este_root.refs[4]);
				Assembler.release((GameObject) este_root.refs[5]);
				return;

			case 26:
				if ( (GameObject[]) este_root.refs[20] != null )
				{
					// Only the first ints[7] entries are cleared, so ints[7] must not exceed the
					// array length. The count is reset to 0 once the array is dropped.
					for (i = 0; i < este_root.ints[7]; i++)
						( (GameObject[]) este_root.refs[20]) [i] = null;
				}
				este_root.refs[20] = null;
				este_root.ints[7] = 0;
				este_root.refs[21] = null;
				releaseResources(este_root);
				return;

			case 31:
				BoardLayout.refreshAll(este_root);
				return;

			case 34:
				BoardLayout.clearRefs(este_root);
				su = (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[14];
				// release reads the status of its argument, so su.refs[0] must be non-null here.
				// su is found through the root's refs[10].refs[14], not through este_root.
				ActionProcessor.release( (GameObject) su.refs[0]);
				if ( (GameObject) su.refs[0] != null )
					su.refs[0] = null;
				return;

			case 36:
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				return;

			case 39:
				if ( (GameObject) este_root.refs[10] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[10] );
					este_root.refs[10] = null;
				}
				if ( (GameObject) este_root.refs[13] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[13] );
					este_root.refs[13] = null;
				}
				if ( (GameObject) este_root.refs[14] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[14] );
					este_root.refs[14] = null;
				}
				if ( (GameObject) este_root.refs[4] != null )
				{
					release((GameObject) este_root.refs[4]);
					este_root.refs[4] = null;
				}
				Assembler.removeFromList(este_root);
				// The recursive release calls in this case have no null guard, so refs[6] and
				// refs[5] must be set. refs[8] is handed to Assembler.release, but the field is
				// not cleared.
				release( (GameObject) este_root.refs[6]);
				este_root.refs[6] = null;
				release( (GameObject) este_root.refs[5]);
				este_root.refs[5] = null;
				if ( (GameObject) este_root.refs[12] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[12] );
					este_root.refs[12] = null;
				}
				if ( (GameObject) este_root.refs[8] != null )
				{
					Assembler.release((GameObject) este_root.refs[8]);
				}
				este_root.refs[15] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[7]);
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 46:
				BlockCodec.releaseResources(este_root);
				return;

			case 47:
			case 162:
				Assembler.removeFromList(este_root);
				este_root.ints[1] = 0;
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 48:
				Assembler.releaseResources(este_root);
				return;

			case 49:
				if ( (GameObject) este_root.refs[18] != null )
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[18] );
				Assembler.release((GameObject) este_root.refs[17]);
				// refs[15] must be non-null. refs[18] is detached but its field is left set.
				release( (GameObject) este_root.refs[15]);
				este_root.refs[15] = null;
				este_root.refs[14] = null;
				Assembler.shutdown(este_root);
				return;

			case 50:
				Assembler.shutdown(este_root);
				return;

			case 58:
				este_root.refs[4] = null;
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 65:
			case 141:
				// refs[27] is read without a null check and must hold at least 4 entries. refs[16]
				// further down must hold at least 12.
				for (i = 0; i < 4; i++)
					BoardLayout.setSibling((GameObject) null, ((GameObject[]) este_root.refs[27]) [i]);
				este_root.refs[27] = null;
				Assembler.release((GameObject) este_root.refs[20]);
				if ( (GameObject) este_root.refs[23] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[23] );
					este_root.refs[23] = null;
				}
				if ( (GameObject) este_root.refs[22] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[22] );
					este_root.refs[22] = null;
				}
				este_root.refs[13] = null;
				este_root.refs[14] = null;
				if ( (GameObject) este_root.refs[21] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[21] );
					este_root.refs[21] = null;
				}
				este_root.refs[15] = null;
				BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[24] );
				este_root.refs[24] = null;
				if ( (GameObject) este_root.refs[25] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[25] );
					este_root.refs[25] = null;
				}
				for (i = 0; i < 12; i++)
				{
					if ( ( (GameObject[]) este_root.refs[16]) [i] != null )
					{
						release( ( (GameObject[]) este_root.refs[16]) [i]);
						( (GameObject[]) este_root.refs[16]) [i] = null;
					}
				}
				este_root.refs[16] = null;
				if ( (GameObject) este_root.refs[18] != null )
				{
					release( (GameObject) este_root.refs[18] );
					este_root.refs[18] = null;
				}
				// The loop bound is refs[5].ints[3] times refs[5].ints[0]; for example, 4 and 6
				// give 24 cells. refs[5] must be non-null. refs[26] is rechecked for null on every
				// pass, so a missing array only skips the work.
				for (i = 0; i < ( (GameObject) este_root.refs[5]).ints[3] * ( (GameObject) este_root.refs[5] ).ints[0]; i++)
				{
					if ( (GameObject[]) este_root.refs[26] != null && ( (GameObject[]) este_root.refs[26]) [i] != null )
					{
						ActionProcessor.attachTo( (GameObject) null, ( (GameObject[]) este_root.refs[26]) [i] );
						BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[26]) [i] );
						( (GameObject[]) este_root.refs[26]) [i] = null;
					}
				}
				este_root.refs[26] = null;
				if ( (GameObject) este_root.refs[17] != null )
				{
					release( (GameObject) este_root.refs[17] );
					este_root.refs[17] = null;
				}
				if ( (GameObject) este_root.refs[11] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[11] );
				}
				Assembler.release((GameObject) este_root.refs[19]);
				BlockCodec.releaseResources(este_root);
				return;

			case 68:
				if ( (GameObject) este_root.refs[14] != null )
				{
					release( (GameObject) este_root.refs[14] );
					este_root.refs[14] = null;
				}
				BoardLayout.refreshAll(este_root);
				return;

			case 72:
				obj = (GameObject) este_root.refs[28];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				obj = (GameObject) este_root.refs[29];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				if ( (GameObject) este_root.refs[21] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[21] );
					este_root.refs[21] = null;
				}
				if ( (GameObject) este_root.refs[32] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[32] );
					este_root.refs[32] = null; 
				}
				if ( (GameObject) este_root.refs[22] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[22] );
					este_root.refs[22] = null; 
				}
				// This uses the same cell count as refs[5].ints[3] * refs[5].ints[0], and refs[5]
				// must be non-null. Each of refs[8] and refs[24] is checked separately, so either
				// may be absent.
				for (i = 0; i < ( (GameObject) este_root.refs[5] ).ints[3] * ( (GameObject) este_root.refs[5] ).ints[0]; i++)
				{
					if ( (GameObject[]) este_root.refs[8] != null && ( (GameObject[]) este_root.refs[8]) [i] != null )
					{
						BoardLayout.setSibling((GameObject) null, ( (GameObject[]) este_root.refs[8]) [i]);
						( (GameObject[]) este_root.refs[8]) [i] = null;
					}
					if ( (GameObject[]) este_root.refs[24] != null && ( (GameObject[]) este_root.refs[24]) [i] != null )
					{
						BoardLayout.setSibling((GameObject) null, ( (GameObject[]) este_root.refs[24]) [i]);
						ActionProcessor.attachTo( (GameObject) null, ( (GameObject[]) este_root.refs[24]) [i] );
						( (GameObject[]) este_root.refs[24]) [i] = null;
					}
				}
				if ( (GameObject[]) este_root.refs[19] != null )
				{
					for (i = 0; i < ( (GameObject) este_root.refs[5] ).ints[3] * ( (GameObject) este_root.refs[5] ).ints[0]; i++)
					{
						if ( ( (GameObject[]) este_root.refs[19]) [i] != null )
						{
							BoardLayout.setSibling((GameObject) null, ( (GameObject[]) este_root.refs[19]) [i]);
							( (GameObject[]) este_root.refs[19]) [i] = null;
						}
						// ints[5] is reset inside the loop, so it is zeroed only when refs[19]
						// exists and the cell count is above zero.
						este_root.ints[5] = 0;
					}
				}
				if ( (GameObject[]) este_root.refs[23] != null )
				{
					// refs[23] holds at least 4 entries when present.
					for (i=0; i<4; i++)
						if ( ( (GameObject[]) este_root.refs[23]) [i] != null)
						{
							BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[23]) [i]);
							( (GameObject[]) este_root.refs[23]) [i] = null;
						}
					este_root.refs[23] = null;
				}
				// refs[27] and refs[33] are each checked for null, and when present each holds at
				// least 12 entries.
				for (i = 0; i < 12; i++)
				{
					if ( (GameObject[]) este_root.refs[27] != null && ( (GameObject[]) este_root.refs[27]) [i] != null )
					{
						BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[27]) [i]);
						( (GameObject[]) este_root.refs[27]) [i] = null;
					}
					if ( (GameObject[]) este_root.refs[33] != null && ( (GameObject[]) este_root.refs[33]) [i] != null )
					{
						BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[33]) [i]);
						( (GameObject[]) este_root.refs[33]) [i] = null;
					}
				}
				este_root.refs[8] = null;
				este_root.refs[24] = null;
				este_root.refs[19] = null;
				este_root.refs[27] = null;
				este_root.refs[33] = null;
				if ( (GameObject) este_root.refs[11] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[11] );
				}
				Assembler.release((GameObject) este_root.refs[17]);
				BlockCodec.releaseResources(este_root);
				return;

			case 77:
				if ( (GameObject) este_root.refs[20] != null )
				{
					BlockCodec.Chomp((GameObject) este_root.refs[20]);
					este_root.refs[20] = null;
				}
				release((GameObject) este_root.refs[14]);
				este_root.refs[14] = null;
				release((GameObject) este_root.refs[15]);
				este_root.refs[15] = null;
				release((GameObject) este_root.refs[19]);
				este_root.refs[19] = null;
				release((GameObject) este_root.refs[16]);
				este_root.refs[16] = null;
				release((GameObject) este_root.refs[17]);
				este_root.refs[17] = null;
				// The state of refs[18] is copied into shorts[2] before refs[18] is released and
				// cleared, so this line must stay ahead of the release. refs[18] must be non-null
				// here.
				este_root.shorts[2] = ( (GameObject) este_root.refs[18]).state;
				release((GameObject) este_root.refs[18]);
				este_root.refs[18] = null;
				// obj is read from the root before Assembler.current() is updated, and then it is
				// passed to clearState.
				obj = (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11];
				BoardLayout.updateState(Assembler.current());
				clearState(obj);
				obj = (GameObject) este_root.refs[21];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				if ( (GameObject) este_root.refs[22] != null )
					BoardLayout.castVisible(false, (GameObject) este_root.refs[22]);
				este_root.refs[22] = null;
				este_root.refs[21] = null;
				Assembler.releaseResources(este_root);
				// The event goes out only after Assembler.releaseResources has run on este_root.
				BoardLayout.sendEvent(9, (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[14]);
				return;

			case 79:
				obj = (GameObject) este_root.refs[4];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				Assembler.removeFromList(este_root);
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 83:
				// The object that nextItem(12, ...) finds from refs[1].refs[0] has its refs[1]
				// cleared before refs[1] itself goes to Assembler.release. Reordering would read
				// refs[1] after its release. The nextItem result must be non-null.
				if ( (GameObject) este_root.refs[3] != null )
				{
					release( (GameObject) este_root.refs[3]);
					este_root.refs[3] = null;
				}
				((GameObject) nextItem(12, (GameObject) ( (GameObject) este_root.refs[1]).refs[0])).refs[1] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 84:
			case 101:
				BoardLayout.clearRefs(este_root);
				return;

			case 89:
				// The same root path, refs[10].refs[11], is passed to clearState in cases 89, 110,
				// 207 and 208.
				obj = (GameObject) este_root.refs[10];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				BoardLayout.clearRefs(este_root);
				return;

			case 99:
			case 142:
			case 147:
			case 206:
				// refs[15] must be non-null because release reads its status. refs[14] is dropped
				// without being released.
				release( (GameObject) este_root.refs[15]);
				este_root.refs[15] = null;
				este_root.refs[14] = null;
				Assembler.shutdown(este_root);
				return;

			case 108:
				for (i = 0; i < 4; i++)
				{
					if ( ( (GameObject[]) este_root.refs[4]) [i] != null )
					{
						BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[4]) [i]);
						( (GameObject[]) este_root.refs[4]) [i] = null;
					}
					if ( ( (GameObject[]) este_root.refs[5]) [i] != null )
					{
						BoardLayout.setSibling( (GameObject) null, ( (GameObject[]) este_root.refs[5]) [i]);
						( (GameObject[]) este_root.refs[5]) [i] = null;
					}
				}
				este_root.refs[4] = null;
				este_root.refs[5] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 110:
				release( (GameObject) este_root.refs[10]);
				este_root.refs[10] = null;
				release( (GameObject) este_root.refs[11]);
				este_root.refs[11] = null;
				BoardLayout.clearRefs(este_root);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				return;

			case 117:
				release( (GameObject) este_root.refs[15]);
				este_root.refs[15] = null;
				obj = (GameObject) este_root.refs[23];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				// refs[20], refs[21] and refs[16] must all be non-null with at least 6 entries.
				// Entries of refs[20] are detached but not nulled one by one; the whole array is
				// dropped afterwards.
				for (i = 0; i < 6; i++)
				{
					if ( ( (GameObject[]) este_root.refs[20]) [i] != null)
						BoardLayout.setSibling((GameObject) null, ( (GameObject[]) este_root.refs[20]) [i]);
					if ( ( (GameObject[]) este_root.refs[21]) [i] != null)
					{
						BoardLayout.setSibling((GameObject) null, ( (GameObject[]) este_root.refs[21]) [i]);
						( (GameObject[]) este_root.refs[21]) [i] = null;
					}
					// Assembler.release is called on every refs[16] entry without a null check of
					// its own.
					Assembler.release( ( (GameObject[]) este_root.refs[16]) [i] );
				}
				este_root.refs[20] = null;
				este_root.refs[16] = null;
				este_root.refs[21] = null;
				clearSlots(este_root);
				este_root.refs[17] = null;
				BoardLayout.refreshAll(este_root);
				return;

			case 127:
				Assembler.release((GameObject) este_root.refs[0]);
				este_root.refs[0] = null;
				return;

			case 134:
				release( (GameObject) este_root.refs[14]);
				este_root.refs[14] = null;
				release( (GameObject) este_root.refs[16]);
				este_root.refs[16] = null;
				release( (GameObject) este_root.refs[15]);
				este_root.refs[15] = null;
				Assembler.releaseResources(este_root);
				return;

			case 138:
				if ( (GameObject) este_root.refs[20] != null )
				{
					release( (GameObject) este_root.refs[20] );
					este_root.refs[20] = null;
				}
				releaseResources(este_root);
				return;

			case 143:
				este_root.refs[3] = null;
				este_root.refs[4] = null;
				este_root.refs[5] = null;
				este_root.refs[7] = null;
				este_root.refs[6] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling((GameObject) null, (GameObject) este_root.refs[2]);
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 152:
				Assembler.removeFromList(este_root);
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 153:
				// A registered object is only taken out of the registry vector at registry.refs[7]
				// and keeps refs[3]. An unregistered one has refs[3] cleared instead. Both paths
				// reset state to 0.
				if ( BlockCodec.isRegistered(este_root) )
				{
					((Vector) Assembler.registry.refs[7]).removeElement(este_root);
					este_root.state = 0;
					return;
				}
				este_root.refs[3] = null;
				este_root.state = 0;
				return;

			case 171:
				obj = (GameObject) este_root.refs[10];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				BoardLayout.clearRefs(este_root);
				return;

			case 172:
				este_root.refs[4] = null;
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 186:
				este_root.refs[3] = null;
				este_root.refs[5] = null;
				este_root.refs[4] = null;
				if ( (GameObject) este_root.refs[7] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[7] );
					este_root.refs[7] = null;
				}
				obj = (GameObject) este_root.refs[6];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				este_root.refs[6] = null;
				Assembler.removeFromList(este_root);
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 191:
				// Unlike the other cases, this detaches este_root itself rather than one of its
				// children.
				BoardLayout.setSibling(null, este_root);
				este_root.refs[0] = null;
				este_root.refs[2] = null;
				este_root.refs[1] = null;
				return;

			case 192:
				// refs[20] must be non-null here because release reads its status.
				release( (GameObject) este_root.refs[20] );
				este_root.refs[20] = null;
				releaseResources(este_root);
				return;

			case 202:
				este_root.refs[5] = null;
				este_root.refs[4] = null;
				este_root.refs[3] = null;
				este_root.refs[6] = null;
				este_root.refs[7] = null;
				obj = (GameObject) este_root.refs[8];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				este_root.refs[8] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			case 207:
				release( (GameObject) este_root.refs[11]);
				este_root.refs[11] = null;
				release( (GameObject) este_root.refs[12]);
				este_root.refs[12] = null;
				release( (GameObject) este_root.refs[10]);
				este_root.refs[10] = null;
				BoardLayout.clearRefs(este_root);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10] ).refs[11]);
				return;

			case 208:
				Assembler.removeFromList(este_root);
				release( (GameObject) este_root.refs[10]);
				este_root.refs[10] = null;
				// refs[13] and refs[11] must hold at least 3 entries, and refs[12] at least 4. All
				// three arrays must be non-null.
				for (i = 0; i < 3; i++)
				{
					( (GameObject[]) este_root.refs[13]) [i] = null;
					( (GameObject[]) este_root.refs[11]) [i] = null;
				}
				este_root.refs[13] = null;
				este_root.refs[11] = null;
				for (i = 0; i < 4; i++)
					( (GameObject[]) este_root.refs[12]) [i] = null;
				este_root.refs[12] = null;
				for (i = 0; i < 4; i++)
					este_root.refs[15] = null;
				obj = (GameObject) este_root.refs[14];
				if (obj != null)
				{ 
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				BoardLayout.clearRefs(este_root);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				return;

			case 209:
				if ( (GameObject) este_root.refs[1] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[1] );
					este_root.refs[1] = null;
				}
				if ( (GameObject) este_root.refs[2] != null )
				{
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[0]);
				return;

			case 220:
				releaseResources(este_root);
				return;

			case 222:
				Assembler.removeFromList(este_root);
				obj = (GameObject) este_root.refs[3];
				if (obj != null)
				{
					BoardLayout.updateState(obj);
					Assembler.removeFromList(obj);
				}
				este_root.refs[3] = null;
				if ( (GameObject) este_root.refs[2] != null )
				{ 
					BoardLayout.setSibling( (GameObject) null, (GameObject) este_root.refs[2] );
					este_root.refs[2] = null;
				}
				Assembler.release((GameObject) este_root.refs[1]);
				return;

			// Status codes without a case of their own go to releaseResources, as do 26, 138, 192
			// and 220 after their own steps.
			default:
				releaseResources(este_root);
				return;
		}
	}

}
