/** 关卡目标 */
public final class Requirement
{
	public short itemId = 0;
	public short target = 0;		// 目标值
	public Instruction[] conditions = new Instruction[0];

	public final boolean isSatisfied()
	{
		boolean selectionMatches = false;
		boolean hasSelectionCheck = false;		// 是否带有选择限制条件
		// A type 3 condition fails at once on too few items. Type 7 conditions pass if any one
		// matches the selected id, so if kinds 10 and 12 are listed, a selected 12 passes. With no
		// conditions the requirement is satisfied.
		for (int i=0; i<conditions.length; i++)
		{
			switch(conditions[i].type)
			{
			case 3:		// 物品数量
		
				short itemId = conditions[i].shorts[0];

				if ( GameLogic.countItem(itemId) < conditions[i].shorts[1] )
				{
					return false;
				}
				break;

			case 7:		// 须与当前选择一致

				hasSelectionCheck = true;
				short npcKind = conditions[i].shorts[0];
				if ( GameLogic.getSelectedId() == npcKind )
				{
					selectionMatches = true;
				}
				break;
			}
			
		}

		if (hasSelectionCheck && !selectionMatches)
			return false;
		return true;
	}

}
