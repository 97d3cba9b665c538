/*
 * One library entry that pairs a person id with a face feature vector; the constructor and copy
 * each take their own copy of the array.
 */
package sz.xy.myface;

public class RecognizeNode
{
    public String personId;
    public float[] feature;

    public RecognizeNode()
    {
    }

    public RecognizeNode(String id, float[] f)
    {
        personId = id;

        // A null or empty array leaves feature null.
        if(f != null && f.length > 0)
        {
            feature = new float[f.length];
            System.arraycopy(f, 0, feature, 0, feature.length);
        }
    }

    public void copy(RecognizeNode node)
    {
        // A null source or source feature changes nothing, so the previous id and feature stay.
        if(node != null && node.feature != null)
        {
            personId = node.personId;

            feature = new float[node.feature.length];
            System.arraycopy(node.feature, 0, feature, 0, feature.length);
        }
    }
}
