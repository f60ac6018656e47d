/*
 * Holds one quest whose data sits at dataOffset and dataSize inside GameLogic's shared resource.
 * readData XORs those bytes with a cycling key and parses the id, names, title, ranges,
 * preconditions, requirements, enter actions and completion actions, and builds reward hints from
 * the completion actions. updateState derives availability from the preconditions, checked against
 * other quests in GameLogic.quests, the player level, item counts, chips and this quest's own
 * flags. activate applies the enter actions and seeds progress, advance applies the completion
 * rewards, and reset undoes part of the enter actions. Each instruction is a type byte with
 * operand arrays whose shape readAction fixes per type, and the switches elsewhere read those same
 * slots.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
  * 定义关卡节点 (Quest)
  * 管理关卡状态与进入条件。
  * 激活关卡时执行进入操作；完成关卡时执行完成操作；重置时撤销进入操作。
  */
public final class Quest
{
	/**
	  * 关卡状态
	  * QS_BLOCKED	- 条件未满足
	  * QS_LOW_LEVEL - 级别未达到下限
	  * QS_AVAILABLE - 可进入
	  * QS_ACTIVATED - 已激活，正在进行
	  * QS_COMPLETED - 已完成，不可再进入
	 */
	public static final byte QS_BLOCKED = 0;
	public static final byte QS_LOW_LEVEL = 1;
	public static final byte QS_AVAILABLE = 2;
	public static final byte QS_ACTIVATED = 3;
	public static final byte QS_COMPLETED = 4;
	public static final byte QS_CLEARED = 5;



	/** 关卡分类名数组 */
	public static byte minNameCount = 0;			// names数组的最少长度
	public String[] names = null;

	/** 关卡Id */
	public short questId = 0;

	/** 关卡数据在资源文件中的位置 */
	public int dataOffset = 0;
	public int dataSize = 0;

	/** 进度 */
	public short[] progress = null;

	/** 目标 */
	public Requirement[] requirements = null;

	/** 前提条件 */
	public Instruction[] preconditions = null;

	/** 进入操作 */
	public Instruction[] enterActions = null;

	/** 完成操作 */
	public Instruction[] completeActions = null;

	public String[] hints = null;
	
	/** 标题 */
	public String title = null;

	/** 当前任务状态 */
	public byte state = QS_BLOCKED;

	/** kind (10..13) of the base NPC that offers the quest */
	public byte npcKind = 0;

	/** 任务时间限制 */
	public int timeLimit = 0;

	/** 关卡级别范围 */
	public short[] levelRange = {-1,-1};

	public short[] bonusRange = {0,0};

	/** 剩余可完成次数 */
	public byte remaining = 0;

	/** 关卡剩余时间 */
	public int activeTime = -1;		// ==0 时关卡判定为失败

	public boolean unlocked = true;
	public boolean allowed = true;

	/** 根据条件节点(preconditions[])更新关卡状态 */
	public final void updateState()
	{
		// ACTIVATED, COMPLETED and CLEARED are never recomputed here. Otherwise the state starts
		// at AVAILABLE and each failing precondition downgrades it. BLOCKED returns at once, but
		// LOW_LEVEL keeps checking, so a later blocking precondition still wins.
		if (state == QS_ACTIVATED || state == QS_COMPLETED || state == QS_CLEARED)
			return;
		state = QS_AVAILABLE;

		for (int i=0; i<preconditions.length; i++)
		{
			switch(preconditions[i].type)
			{
			case 0:		// 前置关卡必须已完成

				// shorts[0] is used directly as an index into GameLogic.quests.
				if (GameLogic.quests[preconditions[i].shorts[0]].state != QS_COMPLETED)
				{
					state = QS_BLOCKED;
					return;
				}
				break;
				
			case 1:		// 互斥关卡已激活或已完成时不可进入

				if ( GameLogic.quests[preconditions[i].shorts[0]].state == QS_ACTIVATED ||
					 GameLogic.quests[preconditions[i].shorts[0]].state == QS_COMPLETED )
				{
					state = QS_BLOCKED;
					return;
				}
				break;

			case 2:		// 级别范围
			
				// shorts[1] and shorts[2] are inclusive bounds: a level equal to either bound
				// passes.
				int level = GameLogic.getPlayerLevel();
				// With bounds 5..10, level 4 gives LOW_LEVEL and the loop continues, while level
				// 11 returns BLOCKED.
				if (level < preconditions[i].shorts[1])
				{
					state = QS_LOW_LEVEL;
				}
				else if (level > preconditions[i].shorts[2])
				{
					state = QS_BLOCKED;
					return;
				}
				break;

			case 3:		// 物品数量
			
				short itemId = preconditions[i].shorts[0];

				if ( GameLogic.countItem(itemId) < preconditions[i].shorts[1] )
				{
					state = QS_BLOCKED;
					return;
				}
				break;

			// Cases 4 and 5 test this quest's own allowed and unlocked fields, not the
			// instruction's boolean operand.
			case 4:
			
				if ( !allowed )
				{
					state = QS_BLOCKED;
					return;
				}
				break;

			case 5:
				if ( !unlocked )
				{
					state = QS_BLOCKED;
					return;
				}
				break;
			case 6:		// 芯片数量
			
				// Chips are only compared here; activate deducts them through enter action type
				// 12.
				int chips = preconditions[i].ints[0];

				if ( ItemTable.chips < chips )
				{
					state = QS_BLOCKED;
					return;
				}
				break;

			}
		}
	}

	public final int getStatus()
	{
		// Returns 3 when active with every requirement met, 2 when available, and 1 when active
		// but unfinished or timed out. Every other state, including completed and cleared, gives
		// 0.
		if (state == QS_ACTIVATED && getCompletion()==1)
			return 3;
		else if (state == QS_AVAILABLE)
			return 2;
		else if (state == QS_ACTIVATED)
			return 1;
		return 0;
	}

	public final boolean isInProgress()
	{
		// True for LOW_LEVEL, AVAILABLE, ACTIVATED and CLEARED.
		if (state != QS_COMPLETED && state != QS_BLOCKED)
			return true;
		return false;
	}

	/** 激活关卡，执行进入操作 */
	public final void activate()
	{
		state = QS_ACTIVATED;
		activeTime = timeLimit;

		for (int i=0; i<requirements.length; i++)
		{
			// Adds the item count already recorded in menuPanel.stats, so items held earlier count
			// toward the goal. progress must be as long as requirements, which readData ensures on
			// its first read.
			progress[i] += Game.menuPanel.stats.countOf(requirements[i].itemId);
		}
		for (int i=0; i<enterActions.length; i++)
		{
			// Enter action types handled are 8, 11, 12 and 13; any other type does nothing.
			switch(enterActions[i].type)
			{
			case 8:		// 获得物品
		
				GameLogic.grantItem(enterActions[i].shorts[0], enterActions[i].shorts[1]);
				break;

			case 11:	// 移除物品
			
				GameLogic.removeItem(enterActions[i].shorts[0], enterActions[i].shorts[1]);
				break;

			case 12:	// 扣除芯片

				ItemTable.chips -= enterActions[i].ints[0];
				break;

			case 13:	// 设置标志
			
				ItemTable.usedFlags[enterActions[i].shorts[0]] = enterActions[i].bools[0];
				break;

			}
		}
	}

	/** 重置任务状态和进度，撤销进入操作 */
	public final void reset()
	{
		for (int i=0; i<progress.length; i++)
		{
			progress[i] = 0;
		}
		state = QS_AVAILABLE;
		activeTime = -1;

		// Only types 8 and 13 are reversed: granted items are taken back and the flag is set to
		// the negation of the stored value.
		for (int i=0; i<enterActions.length; i++)
		{
			switch(enterActions[i].type)
			{
			case 8:		// 收回进入时获得的物品
			
				GameLogic.removeItem(enterActions[i].shorts[0], enterActions[i].shorts[1]);
				break;

			case 13:	// 还原标志
			
				ItemTable.usedFlags[enterActions[i].shorts[0]] = !enterActions[i].bools[0];
				break;
			}
		}
	}

	/** 完成当前任务，施加完成奖励 */
	public final void advance()
	{
		for (int i=0; i<progress.length; i++)
		{
			progress[i] = 0;
		}
		// remaining counts further completions. For example, 2 becomes 1 and the quest returns to
		// AVAILABLE, while 1 becomes 0 and it is COMPLETED. A quest that starts at 0 stays at 0
		// and also completes.
		if (remaining > 0)
			remaining--;
		
		if (remaining != 0)
			state = QS_AVAILABLE;
		else
			state = QS_COMPLETED;
		activeTime = -1;

		for (int i=0; i<completeActions.length; i++)
		{
			switch(completeActions[i].type)
			{
			case 8:		// 获得物品
		
				GameLogic.grantItem(completeActions[i].shorts[0], completeActions[i].shorts[1]);
				break;

			case 9:		// 获得芯片

				ItemTable.chips += completeActions[i].ints[0];
				break;

			case 10:	// 获得经验值
			
				int xp = completeActions[i].ints[0];
				GameLogic.addExperience(xp);
				break;

			case 11:	// 移除物品
			
				GameLogic.removeItem(completeActions[i].shorts[0], completeActions[i].shorts[1]);
				break;

			case 12:	// 扣除芯片

				ItemTable.chips -= completeActions[i].ints[0];
				break;

			case 13:	// 设置标志
			
				ItemTable.usedFlags[completeActions[i].shorts[0]] = completeActions[i].bools[0];
				break;
			}
		}
	}

	public final boolean isFinished()
	{
		if ( state == QS_COMPLETED || state == QS_CLEARED )
			return true;
		else
			return false;
	}

	/** 关卡有可进入判定 */
	public final boolean isReady()
	{
		if ( state == QS_AVAILABLE )
			return true;
		else
			return false;
	}

	/** 检查关卡通过条件 */
	public final int getCompletion()
	{
		// A timer of 0 means failure and returns -1 before progress is checked. The value -1 means
		// no timer and falls through. A quest with no requirements returns 1.
		if (activeTime == 0)
			return -1;
		for (int i=0; i<requirements.length; i++)
		{
			if (progress[i] < requirements[i].target)
				return 0;
		}
		return 1;
	}	

	public final String[] describeProgress()
	{
		String[] lines = new String[requirements.length];
		for (int i=0; i<lines.length; i++)
		{
			// Caps the shown value at the target, so progress 7 against target 5 reads "name 5/5".
			short shown = progress[i] > requirements[i].target ? requirements[i].target : progress[i];
			lines[i] = GameLogic.itemName(requirements[i].itemId) + " " + shown + "/" + requirements[i].target;
		}
		return lines;
	}

	/** 重新读取任务数据，然后释放名称、操作和文本 */
	public final void reload()
	{
		// After reload only id, npcKind, ranges, preconditions, requirements and progress remain
		// loaded.
		readData();
		unload();
	}

	private void unload()
	{
		names = null;
		enterActions = null;
		completeActions = null;
		title = null;
		hints = null;
	}

	/** 从资源文件读取并解密关卡信息 */
	public final void readData()
	{
		// Reopens the resource on each call and skips dataOffset bytes by reading them into a
		// throwaway buffer.
		byte[] data = new byte[dataSize];
		try
		{
			InputStream is;
			is = GameLogic.class.getResourceAsStream(GameLogic.resourcePath);
			DataInputStream in = new DataInputStream(is);
			in.readFully(new byte[dataOffset]);
			in.readFully(data, 0, dataSize);
			is.close();

			//解密
			byte xorIndex = 0;
			for (int i=0; i<data.length; i++)
			{
				data[i] ^= GameLogic.xorKey[xorIndex];
				if (++xorIndex>= GameLogic.xorKey.length)
					xorIndex = 0;
			}


			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			//读取
			questId = dis.readShort();
			
			byte nameCount = dis.readByte();	
			// Pads names up to minNameCount with the placeholder when the data holds fewer.
			names = new String[nameCount < minNameCount ? minNameCount : nameCount];
			for (int i=0; i<names.length; i++)
			{
				if (i<nameCount)
					names[i] = dis.readUTF();
				else
					names[i] = "未命名";
			}

			title = dis.readUTF();
			
			// One byte is read and discarded to keep the following fields aligned.
			dis.readByte();
			npcKind = dis.readByte();
			timeLimit = dis.readInt();
			levelRange[0] = dis.readShort();
			levelRange[1] = dis.readShort();
			bonusRange[0] = dis.readShort();
			bonusRange[1] = dis.readShort();
			

			// Prerequisites
			preconditions = new Instruction[dis.readByte()];
			for (int i=0; i<preconditions.length; i++)
			{
				preconditions[i] = readAction(dis);
			}


			// Requirements
			byte reqCount = dis.readByte();
			// progress is created only once, so in-flight counts survive reload while requirements
			// are rebuilt each time.
			if (progress==null)		// 仅在首次读取时创建进度
			{
				progress = new short[reqCount];
				for (int i=0; i<progress.length; i++)
					progress[i] = 0;
			}
			requirements = new Requirement[reqCount];
			for (int i=0; i<requirements.length; i++)
			{
				requirements[i] = new Requirement();

				dis.readByte();
				requirements[i].itemId = dis.readShort();
				requirements[i].target = dis.readShort();
				byte conditionCount = dis.readByte();
				requirements[i].conditions = new Instruction[conditionCount];
				for (int j=0; j<requirements[i].conditions.length; j++)
				{
					requirements[i].conditions[j] = readAction(dis);
				}
			}


			// Enter actions
			enterActions = new Instruction[dis.readByte()];
			for (int i=0; i<enterActions.length; i++)
			{
				enterActions[i] = readAction(dis);
			}

			
			// Completion actions
			completeActions = new Instruction[dis.readByte()];
			for (int i=0; i<completeActions.length; i++)
			{
				completeActions[i] = readAction(dis);
			}
			
			// Quest Hints
			String[] hintBuffer = new String[completeActions.length];
			int hintCount = 0;
			for  (int i=0; i<completeActions.length; i++)
			{
				if (completeActions[i].type == 8)
					hintBuffer[hintCount++] = GameLogic.itemName(completeActions[i].shorts[0]) + "x" + completeActions[i].shorts[1];
				else if (completeActions[i].type == 9)
					hintBuffer[hintCount++] = "芯片x" + completeActions[i].ints[0];
				else if (completeActions[i].type == 10)
					hintBuffer[hintCount++] = "经验值x" + completeActions[i].ints[0];
			}
			hints = new String[hintCount];
			System.arraycopy(hintBuffer, 0, hints, 0, hintCount);

			dis.close();
			bais.close();
		}
		catch (Exception e) {
			// On any exception the error is printed, and fields already parsed keep their new
			// values.
			System.out.println(e.toString());
		}
	}

	/** 按类型读取一条条件或操作的参数 */
	private static Instruction readAction(DataInputStream dis) throws Exception
	{
		Instruction action = new Instruction();
		action.type = dis.readByte();
		
			// Types 0, 1 and 7 carry one short, and types 2 and 14 carry three shorts (type 14
			// adds a byte). Types 3, 8 and 11 carry an id and a count, types 4 and 5 one boolean,
			// types 6, 9 and 12 one int, type 10 a short and an int, and type 13 a flag index and
			// a value. Unlisted types read no operands.
			switch (action.type)
			{
			case 0:
			case 1:
			case 7:

				action.shorts = new short[1];
				action.shorts[0] = dis.readShort();
				break;

			case 2:

				action.shorts = new short[3];
				action.shorts[0] = dis.readShort();
				action.shorts[1] = dis.readShort();
				action.shorts[2] = dis.readShort();
				break;

			case 3:
			case 8:
			case 11:

				action.shorts = new short[2];
				action.shorts[0] = dis.readShort();
				action.shorts[1] = dis.readShort();
				break;

			case 4:
			case 5:

				action.bools = new boolean[1];
				action.bools[0] = dis.readBoolean();
				break;

			case 6:
			case 9:
			case 12:

				action.ints = new int[1];
				action.ints[0] = dis.readInt();
				break;

			case 10:

				action.shorts = new short[1];
				action.shorts[0] = dis.readShort();
				action.ints = new int[1];
				action.ints[0] = dis.readInt();
				break;

			case 13:
			
				action.shorts = new short[1];
				action.shorts[0] = dis.readShort();
				action.bools = new boolean[1];
				action.bools[0] = dis.readBoolean();
				break;

			case 14:

				action.shorts = new short[3];
				action.shorts[0] = dis.readShort();
				action.shorts[1] = dis.readShort();
				action.shorts[2] = dis.readShort();
				action.bytes = new byte[1];
				action.bytes[0] = dis.readByte();
				break;

			}
		return action;
	}
	
}
