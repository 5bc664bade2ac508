// Sizes the object element that holds this header or footer page to the page's preferred height.
function adjustHeaderHeight(height)
{
    var frame = window.frameElement;
    if (frame)
        frame.style.height = height + "px";
}
