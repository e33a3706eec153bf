/**
 * Keeps one main Painter plus GameConstants.scriptCount object Painters, all created up front.
 * loadScript fills the main one from /scripts/, and loadObjectScripts fills object Painter i from
 * /scripts/object<i>.ame.
 */
class ScriptManager
{
	Painter mainScript = new Painter();
	Painter[] objectScripts = new Painter[GameConstants.scriptCount];
	int index;

	public ScriptManager()
	{
		// Registers itself in GameConstants.
		GameConstants.sceneLoader = this;
		index = 0;
		while (index < GameConstants.scriptCount)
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
		while (index < GameConstants.scriptCount)
		{
			objectScripts[index].loadScript(new StringBuffer().append("/scripts/object").append(index).append(".ame").toString());
			index++;
		}
	}
}
