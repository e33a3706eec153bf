/**
 * Holds one main script plus one script per object.
 */
class ScriptManager
{
	Painter mainScript = new Painter();
	Painter[] objectScripts = new Painter[GameState.scriptCount];
	int index;

	public ScriptManager()
	{
		// Registers itself in GameState.
		GameState.resourceLoader = this;
		index = 0;
		while (index < GameState.scriptCount)
		{
			objectScripts[index] = new Painter();
			index++;
		}
	}

	public void loadScript(String path)
	{
		mainScript.loadScript(new StringBuffer().append("/scripts/").append(path).toString());
	}

	public void loadObjectScripts()
	{
		index = 0;
		while (index < GameState.scriptCount)
		{
			// Files are /scripts/object<i>.ame.
			objectScripts[index].loadScript(new StringBuffer().append("/scripts/object").append(index).append(".ame").toString());
			index++;
		}
	}
}
