package classes;

public class ClassUtils {

    /**
     * Adds to Repo's list, with minutes preset to MINUTES_FOR_UPDATE.
     */
    public void addClassToRepository(int id,String miniPic,String web_url){
        //Instantiate a web site class
        WebSite ws = new WebSite(id,miniPic,web_url);
        ws.setMinutes(ConstantValues.MINUTES_FOR_UPDATE);//default value
        Repo.getSiteArrayList().add(ws);
    }
}
